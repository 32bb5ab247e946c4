package Daltatra;

public class RepaintThread extends Thread
{
  public void run()
  {
    // Repaints and refreshes labels about every 10 ms, for as long as the program runs.
    while (true)
    {
      synchronized (this)
      {
        try
        {  // let it sleep
          this.wait(10L);
        } catch (Exception e)
        {
          System.err.println("Caught Exception:" + e);
          e.printStackTrace();
        }
        /** if the clock shall be updated, do so...*/
        if (Daltatra_2.printTimeLabels)
        {
          Daltatra_2.getFrame().updateTimeLabels();
        }
        /** repaint */
        Daltatra_2.getFrame().repaint();
        // Update the labels
        Daltatra_2.getFrame().updateLabels();
      }
    }
  }
}
