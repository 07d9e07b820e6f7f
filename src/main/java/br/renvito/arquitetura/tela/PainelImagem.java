/*
 * Swing panel that shows a single BufferedImage at its natural size. The panel's preferred size
 * follows the image, and is 0x0 when there is no image.
 */
package br.renvito.arquitetura.tela;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

public class PainelImagem extends JPanel {

	private static final long serialVersionUID = 503862156799404889L;

	private BufferedImage imgBuffer = null;

	public PainelImagem() {
		super();
	}

	public BufferedImage getImgBuffer() {
		return imgBuffer;
	}

	public void setImgBuffer(BufferedImage imgBuffer) {
		this.imgBuffer = imgBuffer;
		// Repaints so that a newly set image appears without any other trigger.
		repaint();
	}

	public int getLargura() {
		if (imgBuffer != null) {
			return imgBuffer.getWidth();
		} else {
			return 0;
		}
	}

	public int getAltura() {
		if (imgBuffer != null) {
			return imgBuffer.getHeight();
		} else {
			return 0;
		}
	}

	@Override
	public Dimension getPreferredSize() {
		return new Dimension(getLargura(), getAltura());
	}

	@Override
	public void paint( Graphics g ) {
		if (imgBuffer != null) {
			g.drawImage(imgBuffer, 0, 0, getLargura(), getAltura(), null);
			// Each paint resizes the panel to the image, so the bounds set by its container do not
			// last once an image is drawn.
			setSize( getLargura(), getAltura() );
		}
	}

}
