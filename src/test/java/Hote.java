/*
 * Hosts the Kepler applet in an AWT frame for tests, serving as both its stub and its context so
 * the applet reads its parameters and images from the local web directory. The constructor builds
 * and shows the frame and runs init and start on the event thread, and invokeAndWait returns only
 * once they finish, so callers get a started applet. ferme stops the applet and then disposes the
 * frame. showDocument only records the URL, which tests read afterwards.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;

/**
 * Hôte de test : tient l'applet comme IcedTea-Web (cadre affiché, taille 700x500, puis init et
 * start sur le fil des événements) et note l'URL que showDocument reçoit.
 */
class Hote implements AppletStub, AppletContext {

    final Kepler kepler=new Kepler();
    final Frame cadre=new Frame("Kepler");
    final Map<String,String> parametres;
    /**
     * Set by showDocument when the applet asks for a page and read later from the test thread;
     * volatile makes the latest URL visible there.
     */
    volatile URL document;

    Hote(Map<String,String> parametres) throws Exception {
        this.parametres=parametres;
        EventQueue.invokeAndWait(() -> {
            // Without a layout manager, the frame's default layout would stretch the applet to the
            // frame's size; here setBounds keeps it at exactly 700x500.
            cadre.setLayout(null);
            cadre.setSize(720,540);
            cadre.add(kepler);
            kepler.setBounds(0,0,700,500);
            // The stub must be set before init, so that getParameter and getDocumentBase already
            // answer during init.
            kepler.setStub(this);
            cadre.setVisible(true);
            kepler.init();
            kepler.start();
        });
    }

    void ferme() throws Exception {
        kepler.stop();
        EventQueue.invokeAndWait(cadre::dispose);
    }

    public boolean isActive() { return true; }
    public URL getDocumentBase() {
        // The relative path is resolved against the working directory, so tests must run from the
        // project root for images to load.
        try { return new File("src/main/web/").toURI().toURL(); }
        catch(MalformedURLException e) { throw new IllegalStateException(e); }
    }
    public URL getCodeBase() { return getDocumentBase(); }
    public String getParameter(String nom) { return parametres.get(nom); }
    public AppletContext getAppletContext() { return this; }
    public void appletResize(int largeur, int hauteur) {}

    public AudioClip getAudioClip(URL url) { return null; }
    public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }
    public Applet getApplet(String nom) { return null; }
    /**
     * Only the hosted applet is listed, while getApplet returns null for any name.
     */
    public Enumeration<Applet> getApplets() { return Collections.enumeration(Collections.singleton(kepler)); }
    public void showDocument(URL url) { document=url; }
    public void showDocument(URL url, String cible) { document=url; }
    public void showStatus(String etat) {}
    public void setStream(String cle, InputStream flux) {}
    public InputStream getStream(String cle) { return null; }
    public Iterator<String> getStreamKeys() { return Collections.emptyIterator(); }
}
