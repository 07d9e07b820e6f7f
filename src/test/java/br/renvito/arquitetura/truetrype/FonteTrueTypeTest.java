/*
 * Checks that setAltura leaves the current font unchanged until setFonte rebuilds it, and that the
 * new height then drives the font size, the image height and the coordinate column length.
 */
package br.renvito.arquitetura.truetrype;

import static org.junit.Assert.assertEquals;

import java.awt.Font;

import org.junit.Test;

public class FonteTrueTypeTest {

	@Test
	public void alturaMudaComSetFonte() {
		FonteTrueType ftt = new FonteTrueType(Font.DIALOG);
		String nome = ftt.getFonte().getFontName();
		assertEquals(14, ftt.getFonte().getSize());

		ftt.setAltura(32);
		// The size changes only when setFonte is called; with height 32 it becomes 28.
		assertEquals(14, ftt.getFonte().getSize());
		ftt.setFonte(nome);
		assertEquals(28, ftt.getFonte().getSize());
		assertEquals(32, ftt.getImagemFonte("A").getHeight());
		assertEquals(32, ftt.getCoordenadas("A")[0].length);
	}

}
