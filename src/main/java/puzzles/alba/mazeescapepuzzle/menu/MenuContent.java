package puzzles.alba.mazeescapepuzzle.menu;

import java.io.Serializable;
import java.util.Vector;

/**
 * Dati riguardanti tutti gli enigmi.
 * Le parti salvate nei vari vettori identificano individualmente i parametri di un enigma
 * con un medesimo indice.
 */
public class MenuContent implements Serializable {
	
	public Vector<String> labels = new Vector<String>();//Lista di labels menu
	public Vector<String> answers = new Vector<String>();//Lista di risposte
	public Vector<String> hints = new Vector<String>();//Lista di aiuti menu
	public Vector<String> saved = new Vector<String>();
	public Vector<String> moves = new Vector<String>();


	//dati per la mappa
	public Vector<String> stages = new Vector<String>();

	/**
	 * Each getter returns a new array built from the current vector contents.
	 */
	public String[] getAnswers(){
		return answers.toArray(new String[answers.size()]);
	}

	public String[] getHints(){
		return hints.toArray(new String[hints.size()]);
	}

	public String[] getSaved(){
		return saved.toArray(new String[saved.size()]);
	}

	public String[] getLabels(){
		return labels.toArray(new String[labels.size()]);
	}
	public String[] getStages(){
		return stages.toArray(new String[stages.size()]);
	}
}
