/*
 * Plays moves that tests put into a shared static queue: think waits in short polls until an entry
 * arrives or continueCalculation turns false, raising a static flag meanwhile.
 */
package Daltatra;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** A player for the tests: it plays the moves {row, column, toRow, toColumn} put in MOVES. */
public class ScriptedAI extends AI {

    public static final LinkedBlockingQueue<int[]> MOVES = new LinkedBlockingQueue<int[]>();
    public static volatile boolean thinking;

    @Override
    public String getName() {
        return "Scripted";
    }

    @Override
    protected Move think() {
        thinking = true;
        try {
            while (continueCalculation()) {
                // The 10 ms timeout lets the loop recheck continueCalculation often, so a stopped
                // game ends the wait with null.
                int[] m = MOVES.poll(10, TimeUnit.MILLISECONDS);
                if (m != null) {
                    return new Move(m[0], m[1], m[2], m[3]);
                }
            }
            return null;
        } catch (InterruptedException e) {
            return null;
        } finally {
            thinking = false;
        }
    }
}
