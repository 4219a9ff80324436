import static org.junit.Assert.*;

import org.junit.Test;

public class PlaneteTest {

    // Une orbite qui ne se ferme plus ferait tourner la boucle sans fin.
    @Test(timeout=60000)
    public void orbiteFermeeAvecLaPeriodeDeKepler() {
        double r=152.1,v=0.0000293;
        Planete p=new Planete(r,-v,null,64);
        double yAnt=0;
        boolean passe=false;
        // Un tour : y devient négatif, puis repasse de positif à négatif sur l'axe des x.
        while(!(passe&&yAnt>0&&p.getY()<=0)){
            yAnt=p.getY();
            p.avance();
            passe|=p.getY()>0;
        }
        // After one full turn, the radius must be back to r within 0.001 %.
        assertEquals(r,Math.hypot(p.getX(),p.getY()),0.00001*r);
        // Demi grand axe par l'énergie : 1/a = 2/r - v^2/GM.
        double a=1/(2/r-v*v/Planete.getGM());
        // This is Kepler's third law, T = 2π√(a³/GM), converted from seconds to days.
        double jours=2*Math.PI*Math.sqrt(a*a*a/Planete.getGM())/86400;
        assertEquals(jours,p.getT(),1);
        // 100 s par pas : trois avances font 90000 s, soit un jour et 3600 s gardées.
        p=new Planete(r,-v,null,100);
        int total=0;
        for(int i=0;i<3;i++){p.avance();total+=p.getT();}
        assertEquals(1,total);
    }
}
