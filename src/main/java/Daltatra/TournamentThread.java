/*
 * Plays the rounds one after another: each round starts a game, polls every 10 ms until the
 * referee reports a nonzero winner, scores it, and then clears the winner so the next round waits
 * again.
 */
package Daltatra;

public class TournamentThread extends Thread {

    private int numberofrounds;

    public TournamentThread(int n) {
        numberofrounds = n;
    }

    @Override
    public void run() {
        Daltatra_2.clearPoints();
        synchronized (this) {
            // -1 rounds means the tournament runs forever
            for (int i = 0; numberofrounds == -1 || i < numberofrounds; i++) {
                Daltatra_2.setupNewGame();
                do {
                    try {
                        wait(10);
                    } catch (InterruptedException e) {
                    }
                } while (Daltatra_2.winningPlayer() == 0);
                Daltatra_2.addPointForPlayer(Daltatra_2.winningPlayer());
                Daltatra_2.removeWinningPlayer();
            }
        }
    }
}
