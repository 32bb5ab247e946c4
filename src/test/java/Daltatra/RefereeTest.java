package Daltatra;

import static Daltatra.ProgramDriver.*;
import static org.junit.Assert.*;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Games that the referee runs between two scripted players, each started with New game. The tests
 * run in name order: illegalMoveLoses ends the first game with a winner, the one that the
 * tournament counts.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RefereeTest {

    static int[][] board;

    @BeforeClass
    public static void startScriptedPlayers() throws Exception {
        start("ComboBox1=0\nComboBox2=0\nComboBox3=0\nCheckBox1=1\n");
        Daltatra_2.AIList.set(0, ScriptedAI.class);
        board = liveBoard();
    }

    /** Starts a new game and waits until player 1 is asked for its move. */
    static void newGame() throws Exception {
        ScriptedAI.MOVES.clear();
        menu(0);
        await("player 1's turn", 5000, () -> ScriptedAI.thinking && Daltatra_2.getCurrentPlayer() == Daltatra_2.PLAYER1);
    }

    /** Waits for the message that ends the game, and for the winner that the referee sets after it. */
    static void awaitEnd(String message, int winner) throws Exception {
        await(message, 30000, () -> text().contains(message) && Daltatra_2.winningPlayer() == winner);
    }

    static void play(int... move) {
        ScriptedAI.MOVES.add(move);
    }

    /** A player whose AI cannot be made. */
    public static class UnloadableAI extends AI {
        public UnloadableAI() {
            throw new IllegalStateException("cannot be made");
        }
    }

    @Test
    public void anAIThatCannotBeMadeEndsTheGame() throws Exception {
        Daltatra_2.AIList.set(0, UnloadableAI.class);
        try {
            menu(0);
            await("the end", 5000, () -> text().contains("The AI of player 1 could not be loaded..."));
        } finally {
            Daltatra_2.AIList.set(0, ScriptedAI.class);
        }
        // The referee has finished, so New game answers.
        newGame();
    }

    @Test
    public void checkIsSaid() throws Exception {
        newGame();
        board[5][0] = Daltatra_2.ROOK;
        board[6][4] = 0;
        play(5, 0, 5, 4);
        await("Check!", 5000, () -> text().contains("Scripted: Check!"));
    }

    @Test
    public void illegalMoveLoses() throws Exception {
        newGame();
        play(2, 0, 4, 0);
        // The tournament counts the first game that ends, and clears its winner.
        await("the end", 5000, () -> text().contains("By trying to make an illegal move [(2,0)-(4,0)], Scripted (player 1) lost!"));
        await("the point", 1000, () -> Daltatra_2.getPoints(Daltatra_2.PLAYER2) == 1);
        assertEquals(0, Daltatra_2.getPoints(Daltatra_2.PLAYER1));
    }

    @Test
    public void kingTakenWins() throws Exception {
        newGame();
        board[7][4] = Daltatra_2.GOLD_GENERAL;
        play(7, 4, 8, 4);
        awaitEnd("By taking the king:G5hx5i, Scripted (player 1) won!", Daltatra_2.PLAYER1);
    }

    @Test
    public void repetitionDraws() throws Exception {
        newGame();
        for (int cycle = 0; cycle < 3; cycle++) {
            play(1, 7, 1, 8);
            play(7, 1, 7, 0);
            play(1, 8, 1, 7);
            play(7, 0, 7, 1);
        }
        awaitEnd("Draw by threefold repetition.", -2);
    }

    @Test
    public void runningOutOfTimeLoses() throws Exception {
        newGame();
        Field left = Daltatra_2.class.getDeclaredField("Player1TimeLeft");
        left.setAccessible(true);
        left.setLong(null, 200);
        awaitEnd("By running out of time, Scripted (player 1) lost!", Daltatra_2.PLAYER2);
    }
}
