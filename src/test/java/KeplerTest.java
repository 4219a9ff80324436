/*
 * Each test launches the applet through Hote, drives it by dispatching action events to its
 * buttons on the event thread, and then inspects its package-visible fields. Results produced by
 * the animation are polled with attend. The After hook closes whatever host is still open.
 */
import static org.junit.Assert.*;

import java.awt.Button;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Test;

/**
 * Un test par tâche de l'applet, lancée par l'hôte de test comme par le plug-in.
 */
public class KeplerTest {

    Hote hote;
    Kepler k;

    void lance(Map<String,String> parametres) throws Exception {
        hote=new Hote(parametres);
        k=hote.kepler;
    }

    @After
    public void ferme() throws Exception {
        // hote stays null for a test that never launches the applet, such as the nbDecim test.
        if(hote!=null)
            hote.ferme();
    }

    // Le clic passe par le bouton, sur le fil des événements, comme un vrai clic.
    void clic(Button b) throws Exception {
        // Because invokeAndWait blocks, the button's listeners have already run when clic returns,
        // so anything they change at once can be asserted right away.
        EventQueue.invokeAndWait(() -> presse(b));
    }

    static void presse(Button b) {
        b.dispatchEvent(new ActionEvent(b,ActionEvent.ACTION_PERFORMED,b.getLabel()));
    }

    /**
     * Polls every 20 ms and fails once 60000 ms have passed without the condition becoming true.
     */
    static void attend(BooleanSupplier condition) throws InterruptedException {
        long fin=System.currentTimeMillis()+60000;
        while(!condition.getAsBoolean()){
            assertTrue("délai dépassé",System.currentTimeMillis()<fin);
            Thread.sleep(20);
        }
    }

    @Test
    public void demarrageAnimeLesPlanetesEtLesMois() throws Exception {
        lance(Collections.emptyMap());
        // The bound is inclusive, so nbplan+1 images are checked; getWidth returns -1 until the
        // width is known, so a positive width means the image loaded.
        for(int i=0;i<=k.nbplan;i++)
            assertTrue(k.img[i].getWidth(k)>0);
        double x0=k.plan[0].getX();
        attend(() -> k.plan[0].getX()!=x0 && !k.mois.equals("Janvier"));
    }

    @Test
    public void vueHeliocentriqueDonneLesPeriodes() throws Exception {
        lance(Collections.emptyMap());
        // Three doublings take the step from 64 to 128, 256 and then 512, the maximum, so the
        // periods are measured quickly.
        for(int i=0;i<3;i++)
            clic(k.plus);
        attend(() -> Arrays.stream(k.per).allMatch(p -> p>0));
        assertArrayEquals(new double[]{87.97,224.7,365.25,686.98},k.per,0);
    }

    @Test
    public void vueGeocentriqueDonneLesPeriodesApparentes() throws Exception {
        lance(Collections.emptyMap());
        for(int i=0;i<3;i++)
            clic(k.plus);
        clic(k.repere);
        assertEquals("H\u00e9liocentrique",k.repere.getLabel());
        assertFalse(k.helio);
        // Switching frames resets all four periods to zero at once, before the new ones are
        // measured.
        assertArrayEquals(new double[4],k.per,0);
        attend(() -> k.perT==365.25 && k.nbDecim(k.per[0],5).equals("115.88"));
        clic(k.repere);
        assertEquals("G\u00e9ocentrique",k.repere.getLabel());
        assertTrue(k.helio);
    }

    boolean[] trajectoiresApresClic() throws Exception {
        clic(k.trajectoire);
        return k.autorise.clone();
    }

    @Test
    public void trajectoiresDefilent() throws Exception {
        lance(Collections.emptyMap());
        boolean V=true,F=false;
        // Each row is autorise after one more click: each of the four planets alone, then all,
        // then none, and the seventh click returns to the first row.
        boolean[][] helio={{V,F,F,F,V},{F,V,F,F,V},{F,F,V,F,V},{F,F,F,V,V},{V,V,V,V,V},{F,F,F,F,F},{V,F,F,F,V}};
        for(boolean[] attendu : helio)
            assertArrayEquals(attendu,trajectoiresApresClic());
        clic(k.repere);
        // La Terre, au centre, est sautée dans la vue géocentrique.
        assertArrayEquals(new boolean[]{F,V,F,F,V},trajectoiresApresClic());
        // From index 1 the next click lands on index 3, skipping index 2.
        assertArrayEquals(new boolean[]{F,F,F,V,V},trajectoiresApresClic());
    }

    @Test
    public void vitesseDoubleOuMoitieEntreSesBornes() throws Exception {
        lance(Collections.emptyMap());
        // Une planète hors de l'applet : ses jours écoulés suivent le pas commun.
        Planete temoin=new Planete(100,-0.00003,null,k.pas);
        clic(k.plus);
        assertEquals(128,k.pas);
        for(int i=0;i<9;i++)
            temoin.avance();
        // 9*300*128 = 345600, and integer division by 86400 gives 4.
        assertEquals(9*300*128/86400,temoin.getT());
        clic(k.plus);
        clic(k.plus);
        assertEquals(512,k.pas);
        assertFalse(k.plus.isEnabled());

        clic(k.trajectoire);
        attend(() -> k.Vx[0].size()>1);
        EventQueue.invokeAndWait(() -> {
            // Pressing and checking inside one event-thread task asserts that the speed change
            // empties the stored trace immediately.
            presse(k.moins);
            assertTrue(k.Vx[0].isEmpty());
        });
        assertEquals(256,k.pas);
        assertTrue(k.plus.isEnabled());
        // Four halvings go 256, 128, 64, 32, 16, and moins stays enabled at each step; the next
        // halving, to 8, disables it.
        for(int i=0;i<4;i++){
            assertTrue(k.moins.isEnabled());
            clic(k.moins);
        }
        assertEquals(16,k.pas);
        assertTrue(k.moins.isEnabled());
        clic(k.moins);
        assertEquals(8,k.pas);
        assertFalse(k.moins.isEnabled());
    }

    @Test
    public void sourisDonneLesCoordonnees() throws Exception {
        lance(Collections.emptyMap());
        EventQueue.invokeAndWait(() -> k.dispatchEvent(new MouseEvent(k,MouseEvent.MOUSE_MOVED,0,0,500,100,0,false)));
        // Échelle héliocentrique : 100 pixels pour 100 Gm, origine en (350,240).
        assertEquals("X=150 Gm",k.t1.getText().trim());
        assertEquals("Y=140 Gm",k.t2.getText().trim());
    }

    @Test
    public void creditOuvreLaPageDeLAuteur() throws Exception {
        lance(Collections.emptyMap());
        // Without the choix parameter, text2 is never created and the credit is a plain Label
        // added last to panneau.
        assertNull(k.text2);
        Component dernier=k.panneau.getComponent(k.panneau.getComponentCount()-1);
        assertEquals("P.Durand",((Label)dernier).getText());
        // The first host is closed here, because the After hook closes only the second one.
        hote.ferme();

        lance(Collections.singletonMap("choix","1"));
        clic(k.text2);
        assertEquals("http://auteur.example/java/accueil1.htm",String.valueOf(hote.document));
    }

    @Test
    public void nbDecimArrondiAuxChiffresSignificatifs() {
        Kepler k=new Kepler();
        // 779.9025 at five significant digits is 779.90, printed without the trailing zero; for
        // 0.05123456 at three digits, the leading zeros do not count, which gives 0.0512.
        assertEquals("779.9",k.nbDecim(779.9025,5));
        assertEquals("0",k.nbDecim(0,5));
        assertEquals("-779.9",k.nbDecim(-779.9025,5));
        assertEquals("0.0512",k.nbDecim(0.05123456,3));
        assertEquals("0.512",k.nbDecim(0.5123456,3));
    }
}
