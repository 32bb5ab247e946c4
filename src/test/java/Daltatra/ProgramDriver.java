package Daltatra;

import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

/**
 * Starts the program as its main does and works it as a user would: the Game menu, the mouse on
 * the board, and the messages it writes.
 */
public class ProgramDriver {

    /** Writes config.ini (none when null) and starts the program. */
    public static void start(String config) throws Exception {
        File file = new File("config.ini");
        file.delete();
        if (config != null) {
            try (FileWriter writer = new FileWriter(file)) {
                writer.write(config);
            }
        }
        Daltatra_2.main(new String[0]);
        // The referee runs once it has made the players.
        await("the game", 10000, () -> !Daltatra_2.getPlayer1Name().isEmpty());
    }

    public static String text() {
        return Daltatra_2.getFrame().getTextArea().getText();
    }

    public static int count(String part) {
        return text().split(part, -1).length - 1;
    }

    public static void await(String what, long millis, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what + "; messages:\n" + text(), System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** The board that the referee plays on. */
    public static int[][] liveBoard() {
        return Daltatra_2.getBoard().getBoard();
    }

    public static boolean inStartPosition() {
        return Arrays.deepEquals(new Board().getBoard(), liveBoard());
    }

    public static Object field(Class<?> owner, String name, Object target) throws Exception {
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    public static SettingsFrame settings() throws Exception {
        return (SettingsFrame) field(Daltatra_2.class, "settingsframe", null);
    }

    /** Chooses an item of the Game menu: 0 New game, 1 Settings, 2 Pause, 3 Exit. */
    public static void menu(int item) throws Exception {
        JMenuItem menuItem = Daltatra_2.getFrame().getJMenuBar().getMenu(0).getItem(item);
        CountDownLatch done = new CountDownLatch(1);
        SwingUtilities.invokeLater(() -> {
            menuItem.doClick();
            done.countDown();
        });
        assertTrue("the window stopped answering", done.await(10, TimeUnit.SECONDS));
    }

    /** Waits until the human player waits for the mouse. */
    public static void awaitHuman() throws InterruptedException {
        await("the human's turn", 10000, () -> Daltatra_2.getPlayboardPanel().getMouseListeners().length > 0);
    }

    /** The middle of a board square, or of a hand slot (row 9 or 10, column = slot). */
    public static Point square(int row, int column) throws Exception {
        PlayboardPanel panel = Daltatra_2.getPlayboardPanel();
        if (row > 8) {
            Method m = PlayboardPanel.class.getDeclaredMethod("calculateOnScreenPositionOfSideboard", int.class, int.class);
            m.setAccessible(true);
            Point p = (Point) m.invoke(panel, row, column);
            int half = (Integer) field(PlayboardPanel.class, "SMALLSPRITEWIDTH", null) / 2;
            return new Point(p.x + half, p.y + half);
        }
        Method x = PlayboardPanel.class.getDeclaredMethod("calculateOnScreenXPosition", int.class);
        Method y = PlayboardPanel.class.getDeclaredMethod("calculateOnScreenYPosition", int.class);
        x.setAccessible(true);
        y.setAccessible(true);
        int half = (Integer) field(PlayboardPanel.class, "SPRITEWIDTH", null) / 2;
        return new Point((Integer) x.invoke(panel, column) + half, (Integer) y.invoke(panel, row) + half);
    }

    /** Presses the mouse on one square and releases it on another. */
    public static void drag(int row, int column, int toRow, int toColumn) throws Exception {
        mouse(MouseEvent.MOUSE_PRESSED, square(row, column));
        mouse(MouseEvent.MOUSE_DRAGGED, square(toRow, toColumn));
        mouse(MouseEvent.MOUSE_RELEASED, square(toRow, toColumn));
    }

    static void mouse(int id, Point p) throws Exception {
        PlayboardPanel panel = Daltatra_2.getPlayboardPanel();
        SwingUtilities.invokeAndWait(() -> panel.dispatchEvent(new MouseEvent(panel, id, System.currentTimeMillis(),
                MouseEvent.BUTTON1_DOWN_MASK, p.x, p.y, 1, false, MouseEvent.BUTTON1)));
    }
}
