/*
 * Builds the main game window, which keeps no game state of its own. Names, points and clocks come
 * from static Daltatra_2 getters, and three of the four Game menu items call static Daltatra_2
 * methods. The labels change only when updateLabels or updateTimeLabels is called again. The board
 * panel and the Pause item sit in static fields, so they can be reached without the frame
 * instance, and each new frame assigns them anew.
 */
package Daltatra;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

/**
 * The main window: player 1's name and clock above the board, player 2's below it, the message
 * area at the bottom, and the Game menu.
 */
public class DaltatraFrame extends JFrame {
	private static final long serialVersionUID = 2894631657781954532L;

    public DaltatraFrame() {
        initComponents();
        // Packed here, so that Daltatra_2.main sizes the board from the panel's real size.
        pack();
    }

    /**
     * Creates every component before setting any of them up, and fills the labels last, so
     * Daltatra_2's name, point and time getters must already answer while the frame is being
     * constructed.
     */
    private void initComponents() {

        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        // The board is a PlayboardPanel, kept in the static jPanel1 field but typed only as
        // JPanel.
        jPanel1 = new PlayboardPanel();
        jScrollPane1 = new JScrollPane();
        jTextArea1 = new JTextArea();
        jMenuBar1 = new JMenuBar();
        jMenu1 = new JMenu();
        jMenuItem1 = new JMenuItem();
        jMenuItem2 = new JMenuItem();
        jMenuItem3 = new JMenuItem();
        jMenuItem4 = new JMenuItem();

        // Closing goes through the window listener of Daltatra_2.main, which saves the settings.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("Daltatra AI PROJECT");

        jTextArea1.setEditable(false);
        // Six rows give the message area its preferred height, which the vertical layout then
        // keeps fixed.
        jTextArea1.setRows(6);
        jScrollPane1.setViewportView(jTextArea1);

        jMenu1.setText("Game");
        jMenuItem2.setText("New game");
        jMenuItem2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                Daltatra_2.stopGame();
                Daltatra_2.setupNewGame();
            }
        });
        jMenu1.add(jMenuItem2);
        jMenuItem3.setText("Settings");
        jMenuItem3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                Daltatra_2.showSettingsFrame();
            }
        });
        jMenu1.add(jMenuItem3);
        // Its listener is added by Daltatra_2.main.
        jMenuItem1.setText("Pause");
        jMenu1.add(jMenuItem1);
        jMenuItem4.setText("Exit");
        jMenuItem4.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                Daltatra_2.exit();
            }
        });
        jMenu1.add(jMenuItem4);
        jMenuBar1.add(jMenu1);
        setJMenuBar(jMenuBar1);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        // Each name label prefers 300 wide and may shrink to 0 or grow without limit, while its
        // clock label keeps its own width, so the clock stays at the right edge; the board and the
        // message area prefer 620.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addComponent(jLabel1, 0, 300, Short.MAX_VALUE)
                    .addComponent(jLabel3))
                .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, 620, Short.MAX_VALUE)
                .addGroup(layout.createSequentialGroup()
                    .addComponent(jLabel2, 0, 300, Short.MAX_VALUE)
                    .addComponent(jLabel4))
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 620, Short.MAX_VALUE)
        );
        // The board prefers 430 high and takes any extra height, while the message area stays at
        // its preferred height, so resizing the window only resizes the board.
        layout.setVerticalGroup(
            layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(jLabel3))
                .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, 430, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(jLabel4))
                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        );
        updateLabels();
        updateTimeLabels();
    }

    JTextArea getTextArea() {
        return jTextArea1;
    }

    /**
     * Writes one line to the message area.
     */
    void println(String str) {
        // Every line is tagged with the speaker name Referee by Daltatra_2.printToTextArea.
        Daltatra_2.printToTextArea("Referee", str, jTextArea1);
    }

    /**
     * Shows both players' names with their points.
     */
    void updateLabels() {
        // Points come from Daltatra_2.getPoints with the PLAYER1 or PLAYER2 constant, so player 1
        // is always the upper label.
        jLabel1.setText("Player 1: " + Daltatra_2.getPlayer1Name() + "  Points: " + Daltatra_2.getPoints(Daltatra_2.PLAYER1));
        jLabel2.setText("Player 2: " + Daltatra_2.getPlayer2Name() + "  Points: " + Daltatra_2.getPoints(Daltatra_2.PLAYER2));
    }

    /**
     * Shows both players' clocks.
     */
    void updateTimeLabels() {
        // The clocks are kept in milliseconds and shown in seconds.
        jLabel3.setText("Time: " + Daltatra_2.getPlayer1TimeLeft() / 1000 + " s");
        jLabel4.setText("Time: " + Daltatra_2.getPlayer2TimeLeft() / 1000 + " s");
    }

    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JMenu jMenu1;
    private JMenuBar jMenuBar1;
    /**
     * Static and package-visible, so Daltatra_2.main can attach its listener.
     */
    static JMenuItem jMenuItem1;
    private JMenuItem jMenuItem2;
    private JMenuItem jMenuItem3;
    private JMenuItem jMenuItem4;
    /**
     * Static like jMenuItem1, and holds the PlayboardPanel created in initComponents.
     */
    static JPanel jPanel1;
    private JScrollPane jScrollPane1;
    private JTextArea jTextArea1;
}
