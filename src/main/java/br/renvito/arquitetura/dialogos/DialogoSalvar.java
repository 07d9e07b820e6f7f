/*
 * Save-mode file chooser titled "Salvar..." that offers one FiltroArquivoMemoria as a choosable
 * filter; getFiltro returns that same instance.
 */
package br.renvito.arquitetura.dialogos;

import javax.swing.JFileChooser;

public class DialogoSalvar extends JFileChooser {

	private static final long serialVersionUID = 120378091091495940L;

	private FiltroArquivoMemoria filtro = new FiltroArquivoMemoria();


	public FiltroArquivoMemoria getFiltro() {
		return filtro;
	}


	public DialogoSalvar() {
		this.setDialogTitle("Salvar...");
        this.setDialogType(JFileChooser.SAVE_DIALOG);
        this.addChoosableFileFilter(filtro);
	}


}
