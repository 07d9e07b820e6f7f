/*
 * Writes three bit-array entries through Memoria to a temporary file and compares the file's first
 * 16 bytes with a fixed expected sequence.
 */
package br.renvito.arquitetura.digitalworks;

import static org.junit.Assert.assertArrayEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MemoriaTest {

	@Rule
	public TemporaryFolder pasta = new TemporaryFolder();

	@Test
	public void entradasSinalMagnitudeEOrdemDosBytes() throws Exception {
		File arquivo = new File(pasta.getRoot(), "m.map");
		Memoria mem = new Memoria(arquivo.getPath());
		mem.addDados(new byte[] { 0, 0, 0, 0, 0, 1, 0, 1 });
		mem.addDados(new byte[] { 1, 0, 0, 0, 0, 0, 0, 1 });
		mem.addDados(new byte[] { 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0 });
		mem.gravar();

		byte[] dados = Files.readAllBytes(arquivo.toPath());
		// Bits are read most significant first, so {0,0,0,0,0,1,0,1} becomes 5; the 16-bit entry's
		// first eight bits give 3 and its last eight give 0xfe, stored with 0xfe first.
		assertArrayEquals(new byte[] { (byte) 0xcd, (byte) 0xab, 0, 0, 0, 1,
				0, 0, 5,
				0, 0, (byte) 0x81,
				0, 0, (byte) 0xfe, 3 }, Arrays.copyOf(dados, 16));
	}

}
