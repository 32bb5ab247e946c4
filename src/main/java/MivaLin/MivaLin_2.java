package MivaLin;

import Daltatra.AI;
import Daltatra.Move;
import Daltatra.Daltatra_2;

import java.util.ArrayList;
import java.util.Collections;

public class MivaLin_2 extends AI{
	//TODO: Anders naam voor uitziende volgorde.

	/**
	 * Chance of not simply playing the move that was evaluated as the best one
	 */
	private final float RANDOMRATE = 0.01f;
	/**
	 * How much the AI should calculate the best move after choosing on fast calculation
	 */
	int BETTEREVALUATIONCOUNT = 50;
	/**
	 * How long the Artificial Intelligence is allowed to think
	 */
	long MILLISECONDSPERMOVE = 3000;
	/**
	 * If the AI is in the normal focus mode
	 */
	public final static int NORMAL = 1;
	/**
	 * If the AI is in the King kill focus mode
	 */
	public final static int KINGFOCUS = 2;

	/**
	 * Variable to see with which mode the movecomputing will be done
	 */
	int status = NORMAL;
	boolean attackDaKing = false;
	/**
	 * Name of the AI
	 */
	String name = "Botmas";
	
	/**
	 * AI to play Daltatra
	 */


	/**
	 * Creates a new AI
	 */
	
	public MivaLin_2(){
		super();
		
		// The cast truncates Math.random()*10 to 0..9, so each name has a one-in-ten chance and
		// the default branch is not reached.
		switch ((int)(Math.random()*10)){
		case 0: name = "Robalski";
			break;
		case 1: name = "Botmas";
			break;
		case 2: name = "Jean-Pierre";
			break;
		case 3: name = "Pawnkiller";
			break;
		case 4: name = "Aunt Tilly";
			break;
		case 5: name = "Blubvis";
			break;
		case 6: name = "Michael More";
			break;
		case 7: name = "T. Testerman";
			break;
		case 8: name = "Wacko Jacko";
			break;
		case 9: name = "Banaan";
			break;
		default: name= "Wacko Jacko";
		}
	}
	
	
	@Override
	public void setOldAI(AI ai){
		// Only an AI of this same class passes on its name and focus mode, so a replacing instance
		// keeps playing in the same status.
		if(ai instanceof  MivaLin_2){
			this.name=((MivaLin_2)ai).name;
			this.status = ((MivaLin_2)ai).status;
			
		}
	}
	
	public static String getNameStatic(){
		return "MivaLin";
	}
	
	/**
	 * Asks the AI for its name
	 * @return name of the AI
	 */
	@Override
	public String getName(){
		return name;
	}

	/**
	 * Thinks about the next move and returns the best move
	 * @return best move (according to its settings)
	 */
	@Override
	protected Move think(){
		ArrayList<Move> moves = Daltatra_2.getBoardCopy().getAllPossibleLegalMoves(Daltatra_2.currentPlayer);

		// With no legal moves a placeholder move is returned, so think never returns null.
		if (moves.size() == 0) {
			System.err.println("No possible moves!");
			return new Move(0,0,0,0,Daltatra_2.getBoardCopy(),0,false);
		}
		if (moves.size() == 1) {
			return (moves.get(0));
		}

		ArrayList<ValuedMove> ratedmoves = new ArrayList<ValuedMove>();
		for (int i =0; i<moves.size(); i++){
			// A move that takes the king is returned at once, before any scoring is done.
			if (moves.get(i).takesTheKing()){
				return moves.get(i);
			}
			ratedmoves.add(new ValuedMove(moves.get(i), status));
		}
		
		// max starts at 0, so only a move with a positive fast score becomes the current best
		// here.
		float max = 0;
		for (int i =0; i<ratedmoves.size(); i++){
			ratedmoves.get(i).fastValueMove();
			if(ratedmoves.get(i).fastscore > max && !(ratedmoves.get(i).fastscore<0)){
				max = ratedmoves.get(i).fastscore;
				setAsCurrentBestMove(ratedmoves.get(i));
			}			
		}
		
		// Collections.sort uses the ValuedMove ordering; after sorting, index 0 is treated as the
		// best move.
		sortOnScore(ratedmoves);
		setAsCurrentBestMove(ratedmoves.get(0));

		// Only the first BETTEREVALUATIONCOUNT moves of the sorted list get the deeper evaluation.
		// A sacrifice with a negative fast score is scored 300000 below it instead, so it sorts to
		// the end.
		for (int i =0; i<BETTEREVALUATIONCOUNT && i<ratedmoves.size(); i++){
			if (ratedmoves.get(i).fastscore < 0 && ratedmoves.get(i).isSacrifice()) {
				ratedmoves.get(i).score = ratedmoves.get(i).fastscore - 300000;
			}else
				ratedmoves.get(i).evaluateBetter();

			// With under 7500 ms on the clock the loop stops, and the moves not yet evaluated keep
			// their earlier scores.
			if(Daltatra_2.getPlayerTimeLeft(Daltatra_2.getCurrentPlayer())<7500) {
				break;
			}
		}
		if(Daltatra_2.getPlayerTimeLeft(Daltatra_2.getCurrentPlayer())<7500) {
			println("Stressy situation...");
		}

		// The i--,i++ pair leaves i fixed at BETTEREVALUATIONCOUNT, so each pass removes the
		// element that slid into that slot. For example, 60 moves with a count of 50 take 10
		// removals and leave 50.
		for (int i =BETTEREVALUATIONCOUNT; i<ratedmoves.size(); i--,i++){
			ratedmoves.remove(i);
		}
		
		sortOnScore(ratedmoves);
		// A best score above 1500 switches to KINGFOCUS, and one below 0 switches back. Between
		// these the mode is kept for the next turns and is passed to every new ValuedMove.
		if (ratedmoves.get(0).score > 1500 && status != KINGFOCUS){
			status = KINGFOCUS;
			println("I Will now go for your king.");
		}
		if (ratedmoves.get(0).score < 0 && status == KINGFOCUS){
			status = NORMAL;
			println("This is going the wrong way...");
		}

		setAsCurrentBestMove(ratedmoves.get(0));
		
		//to be computed for the next MILLISECONDSPERMOVE milliseconds
		long timeleft = Daltatra_2.getPlayerTimeLeft(Daltatra_2.getCurrentPlayer());
		int i=0;
		int index=-1;
		float maxscore=ratedmoves.get(0).score;
		// Deeper analysis only runs when the runner-up is within 300 of the best. It is bounded by
		// MILLISECONDSPERMOVE of this player's clock and by the 7500 ms floor.
		if(ratedmoves.size()>=2&&ratedmoves.get(1).score>ratedmoves.get(0).score-300){
			for(; Daltatra_2.getPlayerTimeLeft(Daltatra_2.getCurrentPlayer())>timeleft-MILLISECONDSPERMOVE&&Daltatra_2.getPlayerTimeLeft(Daltatra_2.getCurrentPlayer())>7500 && i<ratedmoves.size() ; i++){
				if (ratedmoves.get(i).score>maxscore-300){
					ratedmoves.get(i).analyseMoveDeeper(MILLISECONDSPERMOVE);
					if (ratedmoves.get(i).score>maxscore){
						index=i;
						maxscore=ratedmoves.get(i).score;
						setAsCurrentBestMove(ratedmoves.get(i));
					}
				}
			}
		}
		if(index>=1)
			return ratedmoves.get(index).toMove();
		
		if(i>=0&&i<ratedmoves.size()){
		setAsCurrentBestMove(ratedmoves.get(i));
		}

		// This skips leading sacrifices. If it runs into the last index, i is reset to 0 below and
		// the top move is played.
		for(i=0; ratedmoves.get(i).isSacrifice() && i != ratedmoves.size()-1; i++); 

		if(ratedmoves.size()-1==i)
			i = 0;
		setAsCurrentBestMove(ratedmoves.get(i));

		// With chance RANDOMRATE (1%) the choice falls through, and the other of the top two moves
		// is played instead.
		if(Math.random()>RANDOMRATE)
			return ratedmoves.get(i).toMove();

		if (Math.random()<0.3)
			println("Let's do thing intu\u00eftivly");
		
		if (i==0)
			return ratedmoves.get(1).toMove();
		return ratedmoves.get(0).toMove();
	}

	public void sortOnScore(ArrayList<ValuedMove> list){
		Collections.sort(list);
	}
}
