/*
 * Builds a byte image in a fixed-size buffer and writes it to disk. The constructor writes six
 * fixed header bytes. Each addDados call appends two zero bytes and then one or two bytes packed
 * from an array whose elements are read as sign-and-magnitude bits. gravar writes the whole buffer
 * to nomeArquivo.
 */
package br.renvito.arquitetura.digitalworks;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Memoria {

	private static int MAXBYTES = 1032;

	private byte[] dados;

	private String nomeArquivo = "";

	/**
	 * Next free position in dados; each addDados call moves it by 3 bytes, or by 4 for a
	 * 16-element array.
	 */
	private int indice = 0;

	public Memoria(String aNomeArquivo) {
		nomeArquivo = aNomeArquivo;
		dados = new byte[MAXBYTES];
		inicializaDados();
	}

	private void inicializaDados() {
		indice = 0;
		dados[indice++] = (byte) 0xcd;
		dados[indice++] = (byte) 0xab;
		dados[indice++] = (byte) 0x00;
		dados[indice++] = (byte) 0x00;
		dados[indice++] = (byte) 0x00;
		dados[indice++] = (byte) 0x01;
	}

	/**
	 * addDados does not check indice against MAXBYTES, so callers must limit how many entries they
	 * add.
	 */
	public void addDados(byte[] aDados) {
		dados[indice++] = (byte) 0x00;
		dados[indice++] = (byte) 0x00;
		// A 16-element array yields two bytes. Any other length is read as at least 8 elements and
		// yields one byte.
		if (aDados.length == 16) {
			processaValor16bits(aDados);
		} else {
			processaValor8bits(aDados);
		}
	}

	private void processaValor8bits(byte[] aDados) {
		byte valor = 0;
		int base = 1;
		// aDados[1..7] are weighted 64 down to 1, so the magnitude is at most 127 and fits in a
		// byte. For example, [1,0,0,0,0,0,0,1] gives 1, and the sign step turns it into -(128-1) =
		// -127.
		for (int i = 7; i>0;i--){
			valor += (aDados[i] * base);
			base = base * 2;
		}

		if (aDados[0] == 1){
			valor = (byte) ((0x80 - valor) * -1);
		}

		dados[indice++] = valor;
	}

	private void processaValor16bits(byte[] aDados) {
		byte valor = 0;
		int base = 1;
		// The upper half, aDados[8..15], is written first, with aDados[8] as its sign bit. The
		// lower half, aDados[0..7], follows.
		for (int i = 15; i > 8;i--){
			valor += (aDados[i] * base);
			base = base * 2;
		}

		if (aDados[8] == 1){
			valor = (byte) ((0x80 - valor) * -1);
		}

		dados[indice++] = valor;

		valor = 0;
		base = 1;
		for (int i = 7; i>0;i--){
			valor += (aDados[i] * base);
			base = base * 2;
		}

		if (aDados[0] == 1){
			valor = (byte) ((0x80 - valor) * -1);
		}

		dados[indice++] = valor;
	}

	/**
	 * IO failures are printed and reported to the caller.
	 * @return true se o arquivo foi gravado, senão false
	 */
	public boolean gravar(){
		FileOutputStream fop = null;

		try {
			File file = new File(nomeArquivo);
			fop = new FileOutputStream(file);

			if (!file.exists()) {
				file.createNewFile();
			}

			// Writes all MAXBYTES bytes, not just up to indice, so the unused tail goes out as
			// zeros.
			fop.write(dados);
			fop.flush();
			fop.close();

		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (fop != null) {
					fop.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

}
