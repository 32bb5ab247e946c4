package QuataRen;

import static Daltatra.ProgramDriver.*;
import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import Daltatra.AI;
import Daltatra.Board;
import Daltatra.Daltatra_2;
import Daltatra.Move;

/** Uncle Sam's choice for player 1 in set positions, while the program waits for a human. */
public class QuataRenTest {

    @BeforeClass
    public static void startTwoHumans() throws Exception {
        start("ComboBox1=1\nComboBox2=1\nComboBox3=0\nCheckBox1=0\n");
        awaitHuman();
    }

    /** Sets the position {x, y, piece}... on the live board and lets Uncle Sam think for player 1. */
    static Move think(int[]... pieces) throws Exception {
        int[][] board = liveBoard();
        for (int[] row : board) {
            Arrays.fill(row, 0);
        }
        for (int[] p : pieces) {
            board[p[0]][p[1]] = p[2];
        }
        QuataRen_2 uncleSam = new QuataRen_2();
        Field running = AI.class.getDeclaredField("AIRunning");
        running.setAccessible(true);
        running.set(uncleSam, true);
        return uncleSam.think();
    }

    @Test
    public void matesWhenItCan() throws Exception {
        Move m = think(new int[] {0, 0, 1}, new int[] {8, 4, -1}, new int[] {6, 4, 4}, new int[] {5, 4, 7},
                new int[] {2, 8, 8});
        Board after = Daltatra_2.getBoardCopy();
        after.doMove(m);
        assertTrue(m.toString(), after.isMate(-1));
    }

    @Test
    public void defendsAgainstMate() throws Exception {
        // Player 2's gold to (1,4), backed by the lance, would mate.
        Move m = think(new int[] {0, 4, 1}, new int[] {2, 0, 8}, new int[] {2, 1, 8}, new int[] {2, 8, 8},
                new int[] {8, 4, -1}, new int[] {2, 4, -4}, new int[] {3, 4, -7});
        Board after = Daltatra_2.getBoardCopy();
        after.doMove(m);
        for (Move reply : after.getAllPossibleLegalMoves(-1)) {
            Board b = after.clone();
            b.doMove(reply);
            assertFalse(m + " lets " + reply + " mate", b.isMate(1));
        }
    }
}
