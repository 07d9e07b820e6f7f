/*
 * Checks that the save-dialog filter accepts a folder and names ending in .map, and rejects other
 * extensions and a bare "map" that has no dot.
 */
package br.renvito.arquitetura.dialogos;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FiltroArquivoMemoriaTest {

	@Rule
	public TemporaryFolder pasta = new TemporaryFolder();

	@Test
	public void aceitaPastasEArquivosMap() {
		FiltroArquivoMemoria filtro = new FiltroArquivoMemoria();
		assertTrue(filtro.accept(pasta.getRoot()));
		// These files are never created, so isDirectory is false and the name alone decides.
		assertTrue(filtro.accept(new File(pasta.getRoot(), "saida.map")));
		assertFalse(filtro.accept(new File(pasta.getRoot(), "saida.txt")));
		assertFalse(filtro.accept(new File(pasta.getRoot(), "map")));
	}

}
