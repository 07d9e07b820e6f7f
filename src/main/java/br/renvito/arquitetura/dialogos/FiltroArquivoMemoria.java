package br.renvito.arquitetura.dialogos;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Filtro do dialogo de salvar: exibe as pastas e os arquivos de memoria (.map).
 */
public class FiltroArquivoMemoria extends FileFilter {

	private static final String EXTENSAO = ".map";

	@Override
	public boolean accept(File aArquivo) {
		return aArquivo.isDirectory() || aArquivo.getName().endsWith(EXTENSAO);
	}

	@Override
	public String getDescription() {
		return "Arquivo de memória (*" + EXTENSAO + ")";
	}

}
