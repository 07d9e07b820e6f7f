package br.renvito.arquitetura.truetrype;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Classe representativa de uma fonte True Type
 */
public class FonteTrueType {

    private Font fonte = null;
    private boolean antiAlias;
    private int altura = 16; // altura 16 padrão
    private List<Character> caracteres = new ArrayList<Character>();
    private boolean carregouCaracteres = false;
    private boolean alterouTamanho = false;

    /*
     * CONSTRUTORES
     */
    public FonteTrueType(String aNomeFonte, boolean aAntiAlias) {
        setFonte(aNomeFonte);
        this.antiAlias = aAntiAlias;
    }

    public FonteTrueType(String aNomeFonte) {
        this(aNomeFonte, false);
    }

    /*
     * GETTERS SETTERS
     */
    public Font getFonte() {
        return fonte;
    }

    public void setFonte(String aNomeFonte) {
        // Rebuilds when there is no font yet, when the name differs ignoring case, or when the
        // height changed; clearing both flags forces the character list to be recomputed for the
        // new font.
        if (fonte == null || (fonte != null & !fonte.getFontName().equalsIgnoreCase(aNomeFonte)) || alterouTamanho) {
            this.fonte = new Font(aNomeFonte, Font.PLAIN, calculaTamanhoFonte());
            this.carregouCaracteres = false;
            alterouTamanho = false;
        }
    }

    public boolean isAntiAlias() {
        return antiAlias;
    }

    public void setAntiAlias(boolean antiAlias) {
        this.antiAlias = antiAlias;
    }

    public int getAltura() {
        return altura;
    }

    public void setAltura(int altura) {
        // Only marks the change; the font keeps its old size until setFonte runs. For example,
        // setAltura(20) then setFonte with the same name gives size (int)(20*0.9) = 18.
        if (this.altura != altura)
            alterouTamanho = true;

        this.altura = altura;
    }

    public List<Character> getCaracteres() {

        if (!carregouCaracteres) {
            this.caracteres.clear();
            // Scans code points 32 through 255 inclusive, keeping those the current font can
            // display.
            for (char c = ' '; c <= '\u00ff'; c++) {
                if (this.fonte.canDisplay(c)) {
                    caracteres.add(c);
                }
            }
            carregouCaracteres = true;
        }

        return caracteres;
    }

    public String getCaracteresToString() {
        List<Character> cars = getCaracteres();
        StringBuilder sb = new StringBuilder();
        for (Character c : cars) {
            sb.append(c);
        }
        return sb.toString();
    }

    public BufferedImage getImagemFonte(String aTexto) {
        // This 1x1 image exists only to obtain a FontRenderContext with the same anti-alias hint
        // for measuring the string.
        BufferedImage imgBuffer = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2d = imgBuffer.createGraphics();
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, getValueAntiAlias());

        // obtem a area que a fonte pode ocupar
        FontRenderContext fontRenderContext = g2d.getFontRenderContext();
        Rectangle2D dimensoes = fonte.getStringBounds(aTexto, fontRenderContext);
        // Only the vertical offset of the measured bounds is used; the width is always 400 and
        // anything drawn past it is clipped.
        int novaLargura = 400; // resolvido para 400
        imgBuffer = new BufferedImage(novaLargura, altura, BufferedImage.TYPE_INT_RGB);

        g2d = imgBuffer.createGraphics();
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, getValueAntiAlias());

        g2d.setFont(fonte);

        g2d.setColor(Color.white);
        g2d.fillRect(0, 0, novaLargura, altura);

        g2d.setColor(Color.black);
        int x = 0;
        // getY of string bounds is minus the ascent, so negating it places the baseline so glyph
        // tops start at row 0; bounds y of -13 gives baseline 13.
        int y = (int) -dimensoes.getY();
        g2d.drawString(aTexto, x, y);

        return imgBuffer;
    }

    public byte[][] getCoordenadas(String aTexto) {
        BufferedImage imgBuffer = getImagemFonte(aTexto);
        // Indexed [x][y], 400 columns by altura rows.
        byte[][] coordenadas = new byte[imgBuffer.getWidth()][altura];
        byte v;
        int rgb;
        for (int i = 0; i < imgBuffer.getWidth(); i++) {
            for (int j = 0; j < getAltura(); j++) {
                // TYPE_INT_RGB pixels read back with alpha 0xFF, so white is -1 and negates to 1,
                // giving 0, while black 0xFF000000 negates to 16777216, giving 1; any non-white
                // shade also ends up above 1.
                rgb = imgBuffer.getRGB(i, j) * -1;
                v = 0;
                if (rgb > 1) {
                    v = 1;
                }
                coordenadas[i][j] = v;
            }
        }

        return coordenadas;
    }

    private Object getValueAntiAlias() {
        if (antiAlias) {
            return RenderingHints.VALUE_ANTIALIAS_ON;
        } else {
            return RenderingHints.VALUE_ANTIALIAS_OFF;
        }
    }
    
    
    /**
     * 
     * Obtem todas as fontes instaladas no sistema operacional
     */
    public Object[] getTodasFontes() {
        List<String> fontes = new ArrayList<String>();
        
        GraphicsEnvironment ambiente = GraphicsEnvironment.getLocalGraphicsEnvironment();
        Font[] fonts = ambiente.getAllFonts();
        for (Font f : fonts) {
            fontes.add(f.getFontName());
        }

        return fontes.toArray();
    }
    
    /**
     * Calcula um tamanho para a fonte baseado na altura
     */
    private int calculaTamanhoFonte(){
        // Point size is 90% of the pixel height, truncated: 16 gives 14.
        return (int) (getAltura() * 0.9f);
    }

}
