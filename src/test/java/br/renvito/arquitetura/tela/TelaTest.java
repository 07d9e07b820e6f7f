/*
 * Opens the real window through Tela.main before each test and drives it by clicking its buttons
 * on the event thread. It then checks the font list, the character buttons, the composed text, the
 * rendered image and the saved map against values computed directly with FonteTrueType. Components
 * are located by type and button text through a recursive search. The save dialog is modal, so a
 * helper thread finds the file chooser and approves or cancels it while the click is still
 * blocked.
 */
package br.renvito.arquitetura.tela;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import br.renvito.arquitetura.dialogos.FiltroArquivoMemoria;
import br.renvito.arquitetura.truetrype.FonteTrueType;

/**
 * Cada trabalho da janela, aberta por Tela.main e usada pelos seus componentes (requer display ou Xvfb).
 */
public class TelaTest {

	@Rule
	public TemporaryFolder pasta = new TemporaryFolder();

	private Tela tela;
	private JComboBox<?> cbFontes;
	private JTextField textLetra;
	private PainelImagem imagemLetra;

	@Before
	public void abrir() throws Exception {
		Tela.main(new String[0]);
		// The empty task runs only after the tasks already queued by main, so the window exists
		// once this returns.
		SwingUtilities.invokeAndWait(() -> { });
		for (Frame f : Frame.getFrames()) {
			if (f instanceof Tela && f.isVisible()) {
				tela = (Tela) f;
			}
		}
		// The search is depth-first in component order, so get(0) takes the first combo box, text
		// field and image panel found.
		cbFontes = componentes(tela, JComboBox.class).get(0);
		textLetra = componentes(tela, JTextField.class).get(0);
		imagemLetra = componentes(tela, PainelImagem.class).get(0);
	}

	@After
	public void fechar() throws Exception {
		SwingUtilities.invokeAndWait(() -> tela.dispose());
	}

	@Test
	public void iniciarListaFontesEBotoes() throws Exception {
		List<String> instaladas = new ArrayList<String>();
		for (Font f : GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts()) {
			instaladas.add(f.getFontName());
		}
		// The combo box must list every installed font name in the same order that
		// GraphicsEnvironment reports them.
		assertEquals(instaladas.size(), cbFontes.getItemCount());
		for (int i = 0; i < cbFontes.getItemCount(); i++) {
			assertEquals(instaladas.get(i), cbFontes.getItemAt(i));
		}
		assertEquals(new FonteTrueType((String) cbFontes.getSelectedItem()).getCaracteresToString(), textosBotoes());
	}

	@Test
	public void escolherFonteRecriaBotoes() throws Exception {
		// The last font is chosen so that it differs from the one selected at startup.
		String outra = (String) cbFontes.getItemAt(cbFontes.getItemCount() - 1);
		SwingUtilities.invokeAndWait(() -> cbFontes.setSelectedItem(outra));
		assertEquals(outra, cbFontes.getSelectedItem());
		assertEquals(new FonteTrueType(outra).getCaracteresToString(), textosBotoes());
		for (JButton b : botoesCaracteres()) {
			assertEquals(outra, b.getFont().getFontName());
		}
	}

	@Test
	public void comporTexto() throws Exception {
		clicar("A");
		clicar("B");
		// Each click appends a space and then the character, so clicking "A" and then "B" gives "
		// A B".
		assertEquals(" A B", textLetra.getText());
		assertFalse(textLetra.isEditable());
	}

	@Test
	public void travaFonteComTexto() throws Exception {
		Object anterior = cbFontes.getSelectedItem();
		Object outra = cbFontes.getItemAt(cbFontes.getItemCount() - 1);
		// This needs at least two distinct fonts, otherwise the lock below could not be observed.
		assertNotEquals(anterior, outra);
		clicar("A");
		SwingUtilities.invokeAndWait(() -> cbFontes.setSelectedItem(outra));
		// While text is present, a new selection is reverted; it is accepted only after Limpar
		// empties the text.
		assertEquals(anterior, cbFontes.getSelectedItem());
		clicar("Limpar");
		SwingUtilities.invokeAndWait(() -> cbFontes.setSelectedItem(outra));
		assertEquals(outra, cbFontes.getSelectedItem());
	}

	@Test
	public void exibirELimparImagem() throws Exception {
		clicar("A");
		clicar("Exibir");
		BufferedImage bi = imagemLetra.getImgBuffer();
		assertEquals(400, bi.getWidth());
		assertEquals(16, bi.getHeight());
		BufferedImage esperada = new FonteTrueType((String) cbFontes.getSelectedItem()).getImagemFonte(" A");
		assertArrayEquals(esperada.getRGB(0, 0, 400, 16, null, 0, 400), bi.getRGB(0, 0, 400, 16, null, 0, 400));
		// Requiring a non-white pixel keeps the equality above from passing on two blank images.
		assertTrue(Arrays.stream(bi.getRGB(0, 0, 400, 16, null, 0, 400)).anyMatch(p -> p != 0xFFFFFFFF));

		clicar("Limpar");
		assertEquals("", textLetra.getText());
		int[] branca = imagemLetra.getImgBuffer().getRGB(0, 0, 400, 16, null, 0, 400);
		// 0xFFFFFFFF is opaque white in the ARGB values returned by getRGB, so Limpar must blank
		// every pixel.
		assertTrue(Arrays.stream(branca).allMatch(p -> p == 0xFFFFFFFF));
	}

	@Test
	public void salvarGravaMapa() throws Exception {
		clicar("A");
		clicar("B");
		File escolhido = new File(pasta.getRoot(), "saida");
		aprovarDialogo(escolhido);
		byte[] dados = Files.readAllBytes(new File(pasta.getRoot(), "saida.map").toPath());
		// A name given without an extension gets ".map" appended, and no file is written under the
		// bare name.
		assertFalse(escolhido.exists());

		// 1032 = 6 header bytes + 256 columns of 4 bytes + 2 trailing zero bytes.
		assertEquals(1032, dados.length);
		assertArrayEquals(new byte[] { (byte) 0xcd, (byte) 0xab, 0, 0, 0, 1 }, Arrays.copyOf(dados, 6));
		byte[][] coord = new FonteTrueType((String) cbFontes.getSelectedItem()).getCoordenadas(" A B");
		for (int i = 0; i < 256; i++) {
			// Each column is stored as two zero bytes, then rows 8 to 15, then rows 0 to 7, so
			// every coordinate column must hold at least 16 values.
			byte[] entrada = { 0, 0, linhas(coord[i], 8), linhas(coord[i], 0) };
			assertArrayEquals("coluna " + i, entrada, Arrays.copyOfRange(dados, 6 + i * 4, 10 + i * 4));
		}
		assertArrayEquals(new byte[2], Arrays.copyOfRange(dados, 1030, 1032));
	}

	@Test
	public void salvarNomeComExtensaoCancelarETextoVazio() throws Exception {
		// Sem texto nenhum dialogo abre: doClick voltaria so depois de fechado.
		clicar("Salvar");
		assertEquals(0, pasta.getRoot().list().length);

		clicar("A");
		aprovarDialogo(null);
		// Cancelling writes nothing, and a name that already ends in .map is not given a second
		// extension.
		assertEquals(0, pasta.getRoot().list().length);

		aprovarDialogo(new File(pasta.getRoot(), "outra.map"));
		assertArrayEquals(new String[] { "outra.map" }, pasta.getRoot().list());

		File comEspaco = pasta.newFolder("com espaco");
		aprovarDialogo(new File(comEspaco, "outra.map"));
		assertArrayEquals(new String[] { "outra.map" }, comEspaco.list());
	}

	/**
	 * Aprova o dialogo de salvar com o arquivo dado, ou cancela com null, a partir de outra thread.
	 */
	private void aprovarDialogo(File aArquivo) throws Exception {
		// A one-slot array lets the helper thread's lambda publish the chooser it finds.
		JFileChooser[] seletor = new JFileChooser[1];
		Thread aprovador = new Thread(() -> {
			// Polls every window until a showing one contains a JFileChooser; if no dialog opens,
			// this loop never ends.
			while (seletor[0] == null) {
				for (Window w : Window.getWindows()) {
					List<JFileChooser> seletores = componentes(w, JFileChooser.class);
					if (w.isShowing() && !seletores.isEmpty()) {
						seletor[0] = seletores.get(0);
					}
				}
				Thread.yield();
			}
			// The dialog's own event loop keeps running tasks while it is modal, so this task runs
			// even though clicar is still blocked.
			SwingUtilities.invokeLater(() -> {
				if (aArquivo == null) {
					seletor[0].cancelSelection();
				} else {
					seletor[0].setSelectedFile(aArquivo);
					seletor[0].approveSelection();
				}
			});
		});
		aprovador.start();
		// The thread is started before clicking because clicar returns only once the modal dialog
		// has closed.
		clicar("Salvar");
		aprovador.join();
		// join guarantees seletor[0] is set before the chooser's filters are checked.
		assertTrue(Arrays.stream(seletor[0].getChoosableFileFilters()).anyMatch(f -> f instanceof FiltroArquivoMemoria));
	}

	/**
	 * Packs eight values starting at aInicio, most significant first, and expects each to be 0 or
	 * 1: {0,0,0,0,0,1,0,1} gives 5, and {1,0,0,0,0,0,0,1} gives 129, cast to the byte -127.
	 */
	private static byte linhas(byte[] aColuna, int aInicio) {
		int v = 0;
		for (int j = aInicio; j < aInicio + 8; j++) {
			v = (v << 1) | aColuna[j];
		}
		return (byte) v;
	}

	private List<JButton> botoesCaracteres() {
		List<JButton> lista = new ArrayList<JButton>();
		for (JButton b : componentes(tela, JButton.class)) {
			// Single-character text separates the character buttons from Limpar, Exibir and
			// Salvar.
			if (b.getText().length() == 1) {
				lista.add(b);
			}
		}
		return lista;
	}

	private String textosBotoes() {
		StringBuilder textos = new StringBuilder();
		for (JButton b : botoesCaracteres()) {
			textos.append(b.getText());
		}
		return textos.toString();
	}

	private void clicar(String aTexto) throws Exception {
		for (JButton b : componentes(tela, JButton.class)) {
			if (b.getText().equals(aTexto)) {
				// doClick runs on the event thread, and invokeAndWait makes the test wait until
				// its handlers have finished.
				SwingUtilities.invokeAndWait(() -> b.doClick());
				return;
			}
		}
		throw new AssertionError("sem botao " + aTexto);
	}

	/**
	 * Returns matches in depth-first order, each parent before its descendants, and keeps
	 * searching inside containers that themselves match.
	 */
	private static <T> List<T> componentes(Container aPai, Class<T> aTipo) {
		List<T> lista = new ArrayList<T>();
		for (Component c : aPai.getComponents()) {
			if (aTipo.isInstance(c)) {
				lista.add(aTipo.cast(c));
			}
			if (c instanceof Container) {
				lista.addAll(componentes((Container) c, aTipo));
			}
		}
		return lista;
	}

}
