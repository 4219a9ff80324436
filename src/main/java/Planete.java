import java.awt.Image;

/**
 * One body orbiting a fixed central mass at the origin; positions in Gm, velocities in Gm/s, time
 * in seconds.
 */
class Planete {

    private double ax,ay; //Accélarations
    private double x,vy;  //Positions initiales selon x et vitesses initiales selon y
    private double vx=0,y=0;  //Vitesses selon x et positions selon y (données nulles)
    private static final double GM=1.32733e-7;
    /**
     * t is static, so all planets share one step; each constructor and setPas overwrite it for
     * all.
     */
    private static int t;
    private int T=0;//Temps écoulé en secondes
    private Image img;

    public Planete(double x,double vy,Image img, int t) {
        this.x=x;
        this.vy=vy;
        this.img=img;
        Planete.t=t;
    }

    public void avance() {

        //La boucle fait avancer les planètes de 300 pas de durée t
        for(int i=0;i<300;i++){

            double d=Math.sqrt(x*x+y*y);
            ax=-GM/(d*d*d) * x;
            ay=-GM/(d*d*d) * y;

            // Velocity is updated before position (semi-implicit Euler); swapping the order lets
            // orbits drift outward.
            vx=ax*t+vx;
            vy=ay*t+vy;
            x=vx*t+x;
            y=vy*t+y;
            T=T+t;
        }
    }

    public static double getGM() {
        return GM;
    }

    public Image getImg() {
        return img;
    }

    /**
     * Returns whole days since the last call; the leftover seconds count toward the next call.
     */
    public int getT() {
        int tampon=T;
        T=tampon%86400;//Garde les secondes qui ne font pas un jour
        return tampon/86400;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public static void setPas(int p){
        t=p;
    }
}
