/*
 * Builds the settings window, whose two player boxes, token box and clock check box are
 * package-visible fields that Daltatra_2 fills and reads directly. Only the two player boxes react
 * here: a choice made while the window is open and no winner is set calls Daltatra_2.AIChange. The
 * token box and the check box have no listeners, and OK only hides the window, so their values
 * count only when Daltatra_2 reads them.
 */
package Daltatra;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * The settings window: the two players, the token set and the clock. Daltatra_2 fills the boxes
 * and reads them.
 */
public class SettingsFrame extends JFrame {
	private static final long serialVersionUID = -3070243186475468911L;

    public SettingsFrame() {
        initComponents();
        pack();
    }

    private void initComponents() {

        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        // The player boxes hold names as strings, while the token box holds TokenSet objects
        // directly.
        jComboBox1 = new JComboBox<String>();
        jComboBox2 = new JComboBox<String>();
        jComboBox3 = new JComboBox<TokenSet>();
        jCheckBox1 = new JCheckBox();
        jButton1 = new JButton();

        setTitle("Settings");
        jLabel1.setText("Player 1");
        jLabel2.setText("Player 2");
        jLabel3.setText("Tokens");
        jCheckBox1.setText("Clock on");
        jButton1.setText("OK");

        // A player chosen in the open window takes over at once. Daltatra_2 fills the boxes
        // before the window is shown and before any game exists, so that filling is left out.
        ActionListener playerChange = new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // The check needs winningPlayer() to be 0, so once a game has a winner or a draw
                // result, a change of player is not passed on here.
                if (isVisible() && Daltatra_2.winningPlayer() == 0) {
                    Daltatra_2.AIChange();
                }
            }
        };
        // One listener serves both boxes, so a change on either side runs the same AIChange call,
        // which is not told which box changed.
        jComboBox1.addActionListener(playerChange);
        jComboBox2.addActionListener(playerChange);
        // OK applies nothing itself; closing by the title bar also just hides the window, since a
        // JFrame's default close operation is to hide.
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                setVisible(false);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        // Labels form one column and controls a second, where each box prefers 160 wide and grows
        // with the window; the outer trailing alignment puts OK at the right.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addGroup(layout.createSequentialGroup()
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(jLabel1)
                        .addComponent(jLabel2)
                        .addComponent(jLabel3))
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(jComboBox1, 0, 160, Short.MAX_VALUE)
                        .addComponent(jComboBox2, 0, 160, Short.MAX_VALUE)
                        .addComponent(jComboBox3, 0, 160, Short.MAX_VALUE)
                        .addComponent(jCheckBox1)))
                .addComponent(jButton1)
        );
        // Each label shares a baseline with its box, and the boxes stay at their preferred height.
        layout.setVerticalGroup(
            layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(jComboBox1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(jComboBox2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel3)
                    .addComponent(jComboBox3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addComponent(jCheckBox1)
                .addComponent(jButton1)
        );
    }

    private JButton jButton1;
    JCheckBox jCheckBox1;
    JComboBox<String> jComboBox1;
    JComboBox<String> jComboBox2;
    JComboBox<TokenSet> jComboBox3;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
}
