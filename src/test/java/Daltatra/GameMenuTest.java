/*
 * Runs one program with two BOTs and the clock on for the whole class. It drives the Game menu by
 * item index, 0 for New game and 2 for Pause, and checks the board, the messages and the clocks.
 */
package Daltatra;

import static Daltatra.ProgramDriver.*;
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** New game and Pause / Continue from the Game menu, in a game between two BOTs with the clock on. */
public class GameMenuTest {

    @BeforeClass
    public static void startTwoBots() throws Exception {
        start("ComboBox1=0\nComboBox2=0\nComboBox3=0\nCheckBox1=1\n");
    }

    @Test
    public void newGameStartsAFreshGame() throws Exception {
        // Three rounds show that New game works again and again after a game has already started.
        for (int game = 0; game < 3; game++) {
            await("moves", 15000, () -> !inStartPosition());
            menu(0);
            assertTrue(inStartPosition());
            // The move count is taken before waiting, so only a move of the new game can raise it.
            int moves = count("BOT: ");
            await("a move of the new game", 15000, () -> count("BOT: ") > moves);
        }
    }

    @Test
    public void pauseStopsTheClocksAndThePlayers() throws Exception {
        await("moves", 15000, () -> count("BOT: ") >= 2);
        menu(2);
        assertEquals("Daltatra AI PROJECT(pause)", Daltatra_2.getFrame().getTitle());
        // The move being thought out may still come.
        Thread.sleep(2000);
        String messages = text();
        long time1 = Daltatra_2.getPlayer1TimeLeft(), time2 = Daltatra_2.getPlayer2TimeLeft();
        Thread.sleep(2000);
        assertEquals(messages, text());
        assertEquals(time1, Daltatra_2.getPlayer1TimeLeft());
        assertEquals(time2, Daltatra_2.getPlayer2TimeLeft());

        // The same item toggles: a second choice continues the game and restores the plain title.
        menu(2);
        assertEquals("Daltatra AI PROJECT", Daltatra_2.getFrame().getTitle());
        int moves = count("BOT: ");
        await("moves after Continue", 15000, () -> count("BOT: ") > moves);
    }
}
