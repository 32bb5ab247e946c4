package Daltatra;

import static Daltatra.ProgramDriver.*;
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** A game between two humans at the mouse, with the clock on. */
public class HumanTest {

    @BeforeClass
    public static void startTwoHumans() throws Exception {
        start("ComboBox1=1\nComboBox2=1\nComboBox3=0\nCheckBox1=1\n");
    }

    @Test
    public void movesByDragAndTwoClicksAndDropsFromTheHand() throws Exception {
        menu(0);
        int[][] board = liveBoard();
        awaitHuman();
        drag(2, 0, 3, 0);
        await("the drag", 5000, () -> board[3][0] == Daltatra_2.PAWN && board[2][0] == 0);

        awaitHuman();
        // A knight for player 1's hand, before its turn begins.
        board[9][0] = Daltatra_2.KNIGHT;
        drag(6, 8, 6, 8);
        drag(5, 8, 5, 8);
        await("the two clicks", 5000, () -> board[5][8] == -Daltatra_2.PAWN && board[6][8] == 0);

        awaitHuman();
        // Two squares for a pawn: not played, and the human is asked again.
        drag(3, 0, 5, 0);
        Thread.sleep(500);
        assertEquals(Daltatra_2.PAWN, board[3][0]);
        assertEquals(0, board[5][0]);
        awaitHuman();
        // The hand is sorted after every move.
        int slot = 0;
        while (board[9][slot] == 0) {
            slot++;
        }
        int from = slot;
        drag(9, from, 4, 4);
        await("the drop", 5000, () -> board[4][4] == Daltatra_2.KNIGHT && board[9][from] == 0);
        assertFalse(text().contains("lost"));
    }

    @Test
    public void theClockOfTheSideToMoveRuns() throws Exception {
        menu(0);
        awaitHuman();
        long start2 = Daltatra_2.getPlayer2TimeLeft();
        Thread.sleep(1200);
        assertEquals(start2, Daltatra_2.getPlayer2TimeLeft());
        long left1 = Daltatra_2.getPlayer1TimeLeft();
        assertTrue(left1 <= Daltatra_2.START_TIME - 1000);

        // Paused, the clock stops; after Continue it runs again.
        menu(2);
        Thread.sleep(300);
        long paused = Daltatra_2.getPlayer1TimeLeft();
        Thread.sleep(1000);
        assertEquals(paused, Daltatra_2.getPlayer1TimeLeft());
        menu(2);
        Thread.sleep(1200);
        assertTrue(Daltatra_2.getPlayer1TimeLeft() <= paused - 1000);

        // Player 2 gains TIME_PER_MOVE on its turn, and player 1's clock stops.
        drag(2, 4, 3, 4);
        await("player 2's turn", 5000, () -> Daltatra_2.getCurrentPlayer() == Daltatra_2.PLAYER2);
        long left2 = Daltatra_2.getPlayer2TimeLeft();
        assertTrue(left2 > start2 + Daltatra_2.TIME_PER_MOVE - 1000 && left2 <= start2 + Daltatra_2.TIME_PER_MOVE);
        long stopped1 = Daltatra_2.getPlayer1TimeLeft();
        Thread.sleep(1000);
        assertEquals(stopped1, Daltatra_2.getPlayer1TimeLeft());
    }
}
