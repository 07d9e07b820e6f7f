/*
 * Swing window for composing text from the characters that the selected TrueType font supports.
 * Choosing a font rebuilds a 16-column grid of character buttons from fonteTT.getCaracteres().
 * Each button appends its character to a read-only field. Exibir renders the text through fonteTT
 * into PainelImagem. Salvar converts the text to coordinate rows and packs them into a Memoria
 * file. Each action first sets fonteTT to the combo's current font, and the font combo is locked
 * once any text has been entered.
 */
package br.renvito.arquitetura.tela;

import br.renvito.arquitetura.dialogos.DialogoSalvar;
import br.renvito.arquitetura.digitalworks.Memoria;
import br.renvito.arquitetura.truetrype.FonteTrueType;

import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

public class Tela extends JFrame {

	private static final long serialVersionUID = 4563373083717298919L;

	private static final String EXTENSAO = "map";

	private JPanel contentPane;
	
	/**
	 * Seeds fonteTT before the combo exists; after that it is reassigned from the combo selection
	 * before every fonteTT call.
	 */
	String nomeFonte = "Verdana";

	private FonteTrueType fonteTT = new FonteTrueType(nomeFonte);

	private JTextField textLetra;
	private JComboBox cbFontes;

	private PainelImagem imagemLetra;

	/**
	 * Buttons of the current font, kept so that destruirBotoes can remove them from pnlBotoes.
	 */
	private JButton[] botoes = null;

	/**
	 * Grid cursor for criarBotao: x and y are pixel positions, and cont is the next index in
	 * botoes.
	 */
	private int x, y, cont;

	private Font fonte;

	private Insets margem = new Insets(0,0,0,0);

	private JPanel pnlBotoes;

	/**
	 * Last accepted font, restored when a change is refused because text exists.
	 */
	private String fonteAnterior;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					Tela frame = new Tela();
					frame.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Called before any component is created, so every component picks up the system look; on
	 * failure the default look stays.
	 */
	private void setLook() {
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Create the frame.
	 */
	public Tela() {

		// Não permite redimensionamento da janela
		setResizable(false);

		// Ajusta a interface gráfica de acordo com o look do sistema
	    // operacional.
		setLook();
		
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setBounds(100, 100, 439, 560);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		// The null layout means each child is positioned only by its setBounds call.
		contentPane.setLayout(null);

		JLabel lblFonte = new JLabel("Fonte:");
		lblFonte.setBounds(10, 11, 46, 14);
		contentPane.add(lblFonte);

		Object fontes[] = fonteTT.getTodasFontes();

		cbFontes = new JComboBox(fontes);
		
		// Listener para desabilitar a possibilidade de trocar de font depois de digitar um caracter
		cbFontes.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent event) {
		        // Non-empty text reverts the selection to fonteAnterior. exibirBotoes reads the
		        // combo's current item, so the grid is rebuilt for the restored font.
		        if (event.getStateChange() == ItemEvent.SELECTED) {
		        	if (textLetra.getText().trim().length() > 0) {
		        		cbFontes.setSelectedItem(fonteAnterior);	
		        	} else {
		        		fonteAnterior = (String)cbFontes.getSelectedItem();
		        	}
		        }				
			}
		});
		
		cbFontes.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				exibirBotoes();

			}
		});

		cbFontes.setBounds(10, 27, 402, 20);
		contentPane.add(cbFontes);

		JLabel lblTexto = new JLabel("Texto:");
		lblTexto.setBounds(10, 401, 69, 14);
		contentPane.add(lblTexto);

		textLetra = new JTextField();
		// Text enters only through the character buttons and is cleared only by limpar.
		textLetra.setEditable(false);
		textLetra.setBounds(10, 417, 402, 20);
		contentPane.add(textLetra);
		textLetra.setColumns(10);

		// Cria o botão para exibir a imagem do texto na fonte selecionada
		JButton btnExibir = new JButton("Exibir");
		btnExibir.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				exibirImagem();
			}
		});

		btnExibir.setBounds(218, 440, 194, 23);
		contentPane.add(btnExibir);

		JButton btnSalvar = new JButton("Salvar");
		btnSalvar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				salvar();
			}
		});

		btnSalvar.setBounds(10, 494, 402, 23);
		contentPane.add(btnSalvar);

		imagemLetra = new PainelImagem();
		imagemLetra.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		imagemLetra.setBounds(10, 467, 402, 16);
		contentPane.add(imagemLetra);

		pnlBotoes = new JPanel();
		pnlBotoes.setBounds(10, 54, 402, 336);
		contentPane.add(pnlBotoes);
		// Null layout so that the coordinates from criarBotao decide where each button sits.
		pnlBotoes.setLayout(null);

		btnLimpar = new JButton("Limpar");
		btnLimpar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				limpar();
			}
		});
		btnLimpar.setBounds(10, 440, 194, 23);
		contentPane.add(btnLimpar);

		// Listeners fire only on later changes, so the initial font is recorded and its buttons
		// built here.
		fonteAnterior = (String)cbFontes.getSelectedItem();
		exibirBotoes();
	}

	private void limpar() {
		textLetra.setText("");
		// Re-renders with empty text, so the image panel shows whatever fonteTT returns for "".
		exibirImagem();
	}

	// Cria os botoes para os caracteres suportados.
	private void exibirBotoes() {
		nomeFonte = (String)cbFontes.getSelectedItem();
		fonteTT.setFonte(nomeFonte);
		criarBotoes();
	}

	private void criarBotoes() {
		// The old buttons must be removed before inicializarValores replaces botoes, because
		// destruirBotoes iterates the old array.
		destruirBotoes();
		inicializarValores();
		List<Character> caracteres = fonteTT.getCaracteres();
		for (char c : caracteres) {
			criarBotao(String.valueOf(c));
		}
		repaint();
	}

	private void inicializarValores() {
		x = 1;
		y = 1;
		cont = 0;
		fonte = new Font(nomeFonte, Font.PLAIN, 12);
		// Sized from the same character list that criarBotoes iterates, so cont never passes the
		// array's end.
		botoes = new JButton[fonteTT.getCaracteres().size()];
		// The field uses the selected font so that the appended characters display as on the
		// buttons.
		textLetra.setFont(fonte);
	}

	private void criarBotao(final String aValor) {
		JButton btn = new JButton(aValor);
		btn.setMargin(margem);
		btn.setFont(fonte);
		btn.setBounds(x, y, 24, 24);
		botoes[cont] = btn;
		btn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				adicionarCaracter(aValor);
			}
		});
		pnlBotoes.add(btn);
		x+=24;
		cont++;
		// 24x24 buttons, 16 per row: after the 16th button (cont=16), x resets to 1 and y moves
		// from 1 to 25.
		if (cont%16 == 0) {
			x=1;
			y+=24;
		}
	}

	private void adicionarCaracter(String aValor) {
		// Each character is preceded by a space, so "" becomes " A" and then " A B".
		textLetra.setText(textLetra.getText().concat(" ").concat(aValor));
	}


	private void destruirBotoes() {
		if (botoes != null) {
			for (JButton botao : botoes) {
				if (botao != null) {
					// Removing the button from pnlBotoes is what takes it off screen; clearing the
					// loop variable leaves botoes unchanged.
					pnlBotoes.remove(botao);
					botao = null;
				}
			}
		}
	}

	/**
	 * Matches one or more non-whitespace characters ending in ".map". "saida.map" matches, but
	 * "meu arquivo.map" does not, because of the space.
	 */
	Pattern pattern = Pattern.compile("([^\\s]+(\\.("+EXTENSAO+")$))");
	private JButton btnLimpar;

	/**
	 * Valida o nome do arquivo informado pelo usuário na hora de salvar.
	 * @param aNome - Nome a ser validado
	 * @return true se o nome for válido, senão false
	 */
	private boolean validaNomeArquivo(String aNome) {
		if ((aNome != null) && (!aNome.isEmpty())) {
	        Matcher matcher = pattern.matcher(aNome);
	        return matcher.matches();
		} else {
			return false;
		}
	}

	private void salvar() {
		String texto = textLetra.getText();
    		// Blank or whitespace-only text saves nothing and opens no dialog; the untrimmed text,
    		// including its leading space, goes to getCoordenadas.
    		if (texto.trim().length() > 0) {
    			nomeFonte = (String)cbFontes.getSelectedItem();
    			fonteTT.setFonte(nomeFonte);
    			// One row per output entry; a 16-element row becomes two bytes in Memoria, and any
    			// other row becomes one byte.
    			byte[][] coord = fonteTT.getCoordenadas(texto);
    			DialogoSalvar ds = new DialogoSalvar();
    			String nomeArquivo = "";
    			if (ds.showDialog(null, "Salvar") == JFileChooser.APPROVE_OPTION) {
    				nomeArquivo = ds.getSelectedFile().getPath();
    				// File names (not the folder) not matching the pattern get ".map" appended,
    				// e.g. "saida" becomes "saida.map".
    				if(!validaNomeArquivo(ds.getSelectedFile().getName())) {
    					nomeArquivo += "."+EXTENSAO;
    				}
    				Memoria mem = new Memoria(nomeArquivo);
    				for(int i = 0; i < coord.length; i++){
    					// Only the first 256 rows are stored; later rows are silently dropped.
    					if (i < 256) {
    						mem.addDados(coord[i]);
    					}
    				}
    				// gravar reports failure by returning false, which is turned into an error
    				// dialog here.
    				if (!mem.gravar()) {
    					JOptionPane.showMessageDialog(null, "Não foi possível gravar " + nomeArquivo, "Salvar", JOptionPane.ERROR_MESSAGE);
    				}
    			} else {
    				// Cancelou
    				return;
    			}
    		}
	}

	private void exibirImagem() {
		String texto = textLetra.getText();
		// The font is re-read from the combo, so the image always uses the current selection.
		nomeFonte = (String)cbFontes.getSelectedItem();
		fonteTT.setFonte(nomeFonte);
		BufferedImage bi = fonteTT.getImagemFonte(texto);
		imagemLetra.setImgBuffer(bi);
	}

}
