/*
 * Animates four planets orbiting a central body, drawn either around that body or around the third
 * planet (index 2). A background thread in run advances every Planete, assigns a fixed period to
 * each planet when its y crosses from positive to non-positive, updates the month name and
 * requests a repaint. paint draws stars and the chosen view into an offscreen image through
 * mvtHelio or mvtGeo, and those append trail points through afficheTrajectoire. Buttons switch the
 * view, cycle which trails show, and double or halve the step that all Planete objects share
 * through the static setPas; clear() resets the trails and compt.
 */
import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

public class Kepler extends Applet implements Runnable, ActionListener {

    /**
     * Legend labels, indexed like plan and img.
     */
    String astre[]={"Mercure : ","V\u00e9nus : ","La Terre : ","Mars : "};//Nom des plan\u00e8tes
    String Mois[]={"Janvier","F\u00e9vrier","Mars","Avril","Mai","Juin","Juillet","Ao\u00fbt","Septembre","Octobre","Novembre","D\u00e9cembre"};
    String mois=Mois[0];
    /**
     * Stays "S" unless the "choix" parameter is given, in which case the credit becomes a button
     * that calls connexion().
     */
    String chx="S"; //Condition d'appel de applet
    boolean helio=true;//Condition h\u00e9liocentrique ou g\u00e9ocentrique
    Thread runner;
    Image imag;
    /**
     * Trail cycle position, 0 to nbplan+1, read and advanced by the trajectoire button.
     */
    int num=0;//\u00c9tats du bouton trajectoire
    /**
     * Animation ticks since the last clear(); run caps it and compares it with per[i]*max/pas.
     */
    int compt=0;//Compte les durrées de création des trajectoires
    /**
     * Each tick adds 300*pas because avance() runs 300 steps of pas seconds; reset to 0 on each
     * lap of planet 2.
     */
    int compteur=0;//Compte les secondes simul\u00e9es depuis le d\u00e9but de l'ann\u00e9e
    int nbplan=4;//Nombre de plan\u00e8tes
    int pas0=64;
    /**
     * Seconds per integration step; plus and moins move it from 64 to 128, 256, 512 or down to 32,
     * 16 and 8, then disable themselves.
     */
    int pas=pas0;
    /**
     * Set by run on every tick: 92000 in the heliocentric view, 200000 in the geocentric one.
     */
    int max=92000; //Facteur de dur\u00e9e des trajectoires
    int x[], y[], re[];//Positions et tailles des points du ciel

    /**
     * Zero until a planet's first lap is detected, and reset to zero whenever the view changes.
     */
    double per[] = new double[nbplan];//P\u00e9riode des plan\u00e8tes
    /**
     * init sets it to 2*pi*sqrt(r^3/GM) in days for r[2]=152.1, truncated to about 374; the first
     * lap of planet 2 replaces it with 365.25.
     */
    double perT;//P\u00e9riode de la Terre en jours

    /**
     * Last y of each planet, so run can see the crossing from y>0 to y<=0 that ends a lap.
     */
    double posAnt[]=new double[nbplan];
    double r[]={61.83,107.4,152.1,206.7}; //en m10^9 (valeurs artificielles)
    /**
     * init passes -0.000001*v as the starting y speed, giving speeds in 10^9 m per second to match
     * r and GM.
     */
    double v[]={44.9,35.35,29.3,26.51};//en km/s (valeurs artificielles)

    /**
     * True while a trail grows; once false, afficheTrajectoire drops the oldest point for each new
     * one, so the length stays fixed.
     */
    boolean enregistre[] = new boolean[nbplan];//Condition pour l'apparition ou la disparition d'une trajectoire
    /**
     * Indices 0 to nbplan-1 enable planet trails; index nbplan enables the central body's trail,
     * which only mvtGeo draws.
     */
    boolean autorise[] = new boolean[nbplan+1];

    /**
     * Index nbplan holds the central body's image.
     */
    Image img[]=new Image[nbplan+1];
    Planete plan[]=new Planete[nbplan+1];

    Panel panneau;
    Button trajectoire,repere,plus,moins,text2;
    Label t1,t2;
    Image workspace;
    Graphics offscreen;
    Font f;

    Vector Vx[] =new Vector[nbplan];
    Vector Vy[] =new Vector[nbplan];

    /**
     * Pixels per 100 Gm: height/5 in mvtHelio and height/8 in mvtGeo; the mouse readout uses
     * whichever was set last.
     */
    double coef;//Coefficient pour les grandeurs à l'écran

    public void actionPerformed(ActionEvent e){
        //Changement de rep\u00e8re
        if(e.getSource().equals(repere)){
            clear();
            // The label names the view a click switches to, so it is swapped and helio set to
            // match.
            if(repere.getLabel()=="H\u00e9liocentrique"){
                repere.setLabel("G\u00e9ocentrique");
                helio=true;
            }
            else{
                repere.setLabel("H\u00e9liocentrique");
                helio=false;
            }
            // Periods differ between the two views, so they are measured again from zero.
            for(int i=0;i<nbplan;i++){per[i]=0;}
        }
        //Tracer de trajectoires optionnel
        else if(e.getSource().equals(trajectoire)){

            clear();
            // Cycle traced: num 0 to 3 shows one planet trail (plus slot nbplan), 4 shows all, 5
            // shows none and wraps to 0; in the geocentric view num 2 jumps to 3 because planet 2
            // sits at the centre.
            for(int i=0;i<=nbplan;i++)
                autorise[i]=false;

            if(num<nbplan){
                if(num==2&&helio==false)
                    num=3;
                autorise[num]=true;
                autorise[nbplan]=true;
            }
            if(num==nbplan){
                for(int i=0;i<=nbplan;i++)
                    autorise[i]=true;
            }
            else if(num==nbplan+1)
                num=-1;
            num++;
        }

        else if(e.getSource().equals(plus)){
            moins.setEnabled(true);
            // Only moins calls clear(); plus keeps the current trails.
            pas=pas*2;
            Planete.setPas(pas);
            if(pas>4*pas0)
                plus.setEnabled(false);
        }

        else if(e.getSource().equals(moins)){
            clear();
            plus.setEnabled(true);
            pas=pas/2;
            Planete.setPas(pas);
            // pas0/6 is 10 in integer division, so 8 is the lowest step reached.
            if(pas<pas0/6)
                moins.setEnabled(false);
        }
        else if(!chx.equals("S")&&e.getSource().equals(text2)){
            connexion();
        }
    }

    void afficheTrajectoire(Graphics g,int PX,int PY,int nb) {


        // Integer objects go in the Vectors, and the casts below unbox them.
        Vx[nb].addElement(new Integer(PX));
        Vy[nb].addElement(new Integer(PY));
        // In the heliocentric view a trail also stops growing at 2*max/pas ticks, e.g. 2*92000/64
        // = 2875 at the starting step.
        if(enregistre[nb]==false||(helio==true&& compt>=2*max/pas)){
            Vx[nb].removeElementAt(0);
            Vy[nb].removeElementAt(0);
        }
        // Draws the trail as segments between consecutive points.
        for (int i=0;i<Vx[nb].size()-1;i++)
            g.drawLine((Integer)Vx[nb].elementAt(i),(Integer)Vy[nb].elementAt(i),(Integer)Vx[nb].elementAt(i+1),(Integer)Vy[nb].elementAt(i+1));
    }

    void clear(){
        compt=0;
        for(int i=0;i<nbplan;i++){
            Vx[i].removeAllElements();
            Vy[i].removeAllElements();
            enregistre[i]=true;
        }
    }

    void connexion() {
        try {
            URL url= new URL("http://auteur.example/java/accueil1.htm");
            // Opens the page in a new window; a malformed URL is ignored.
            getAppletContext().showDocument(url,"_blank");
        } catch (MalformedURLException ex) {
        }
    }

    public void init(){
        chx=getParameter("choix");
        if(chx==null)
            chx="S";

        Color cou=new Color(245,245,255);
        Color cou1=new Color(225,225,255);
        // About 374 days: 152.1^3/1.32733e-7 ≈ 2.651e13, its root ≈ 5.149e6 s, times 2*pi ≈
        // 3.235e7 s.
        perT=(int)(2*3.1416*Math.sqrt(r[2]*r[2]*r[2]/Planete.getGM())/86400);

        MediaTracker tracker=new MediaTracker(this);
//Transfert des photos de plan\u00e8tes
        for(int i=0;i<=nbplan;i++){
            // Images boule1.gif to boule5.gif load before layout, and waitForID blocks so getWidth
            // in paint sees the real sizes.
            img[i]=getImage(getDocumentBase(),"boule"+(i+1)+".gif");
            tracker.addImage(img[i],0);
        }

        try{
            tracker.waitForID(0);
        }
        catch(InterruptedException e){}

//Positionnement sur applet des objets
        setLayout(new BorderLayout());
        panneau=new Panel();
        panneau.setBackground(cou);
        add("South",panneau);
        panneau.setLayout(new GridLayout(1,7));

        t1=new Label("");
        panneau.add(t1);

        t2=new Label("");
        panneau.add(t2);

        moins=new Button("Moins rapide");
        moins.setBackground(cou1);
        panneau.add(moins);
        moins.addActionListener(this);

        repere=new Button("G\u00e9ocentrique");
        repere.setBackground(cou1);
        panneau.add(repere);
        repere.addActionListener(this);

        trajectoire=new Button("Trajectoires");
        trajectoire.setBackground(cou1);
        panneau.add(trajectoire);
        trajectoire.addActionListener(this);

        plus=new Button("Plus rapide");
        plus.setBackground(cou1);
        panneau.add(plus);
        plus.addActionListener(this);

        if(chx.equals("S")){
            Label l=new Label("P.Durand",Label.CENTER);
            panneau.add(l);
        }
        else{
            text2=new Button("P.Durand");
            text2.setBackground(cou);
            text2.addActionListener(this);
            panneau.add(text2);
        }

        // The offscreen buffer is sized once, from the applet size at init.
        workspace=createImage(getSize().width,getSize().height);
        offscreen=workspace.getGraphics();

//Initialisation des plan\u00e8tes
        for(int i=0;i<nbplan;i++){
            // Each planet starts on the +x axis moving toward -y, so its first y<=0 after a
            // positive y comes after a full orbit.
            plan[i]=new Planete(r[i],-0.000001*v[i],img[i],pas);
            Vx[i]=new Vector();
            Vy[i]=new Vector();
            enregistre[i]=true;
            autorise[i]=false;
        }

        coef=getSize().height/5;//Coef. pour echelle des distances de l'écran
        autorise[nbplan]=false;
        remplirCiel(); //Cacul et positionnement des points du ciel

        addMouseMotionListener(new GMvtSouris(this));
        setFont(new Font("Times new roman",1,11));
    }

    void mvtGeo(Graphics g){
        // The origin is the applet centre raised 10 px; every body is placed relative to planet 2.
        int OriX=getSize().width/2,OriY=getSize().height/2-10;
        coef=getSize().height/8;

        g.drawString("P\u00e9riodes apparentes ",25,25);

        for(int i=0;i<nbplan;i++){
            int tx=(int)(OriX+(coef/100)*(plan[i].getX()-plan[2].getX()));
            int px=tx-img[i].getWidth(this)/2;
            int ty=(int)(OriY+(coef/100)*(plan[i].getY()-plan[2].getY()));
            int py=ty-img[i].getHeight(this)/2;

            if(autorise[i]==true&&i!=2)
                afficheTrajectoire(g,tx,ty,i);

            g.drawImage(img[i],px,py,this);
            if(i!=2){
                g.drawImage(img[i],20-img[i].getWidth(this)/2,62+30*i-img[i].getHeight(this)/2,this);
                g.drawString(astre[i]+nbDecim(per[i],5)+" jours",45,65+30*i);
            }
            else{
                // Row 2 shows the central body with per[2], since its apparent period equals the
                // period of planet 2.
                g.drawImage(img[nbplan],20-img[nbplan].getWidth(this)/2,62+30*i-img[nbplan].getHeight(this)/2,this);
                g.drawString("Soleil : "+nbDecim(per[i],5)+" jours",45,65+30*i);
            }
        }

        // The central body appears at minus the position of planet 2, and its trail is stored in
        // slot 2.
        int Tx=(int)(OriX-(coef/100)*plan[2].getX());
        int Px=Tx-img[nbplan].getWidth(this)/2;
        int Ty=(int)(OriY-(coef/100)*plan[2].getY());
        int Py=Ty-img[nbplan].getHeight(this)/2;

        if(autorise[nbplan]==true)
            afficheTrajectoire(g,Tx,Ty,2);
        g.drawImage(img[nbplan],Px,Py,this);
    }

    void mvtHelio(Graphics g){
        int OriX=getSize().width/2,OriY=getSize().height/2-10;
        coef=getSize().height/5;

        g.drawString("P\u00e9riodes des plan\u00e8tes ",25,25);

        g.drawImage(img[nbplan],OriX-img[nbplan].getWidth(this)/2,OriY-img[nbplan].getHeight(this)/2,this);
        for(int i=0;i<nbplan;i++){
            // E.g. height 400 gives coef 80, so planet 3 at x=206.7 is drawn about 165 px right of
            // centre.
            int tx=(int)(OriX+(coef/100)*(plan[i].getX()));
            int px=tx-img[i].getWidth(this)/2;
            int ty=(int)(OriY+(coef/100)*(plan[i].getY()));
            int py=ty-img[i].getHeight(this)/2;

            if(autorise[i]==true)
                afficheTrajectoire(g,tx,ty,i);

            g.drawImage(img[i],px,py,this);
            // Legend rows are 30 px apart from y=62, each with its icon and period.
            g.drawImage(img[i],20-img[i].getWidth(this)/2,62+30*i-img[i].getHeight(this)/2,this);
            g.drawString(astre[i]+nbDecim(per[i],5)+" jours",45,65+30*i);
        }
    }

//Décimalisation
    String nbDecim(double nb,int nbdec){

        String nbA="";
        String exposant="";
        int er=0;
        int enti=0;

        for(int i=0;i<nbA.length();i++){
            if(nbA.charAt(i)=='E'||nbA.charAt(i)=='e'){
                exposant=nbA.substring(i);
                nb=Double.valueOf(nbA.substring(0,i)).doubleValue();
                break;
            }
        }
        if(nb!=0){
            // er is the decimal exponent, lowered by one below 1, so tampon=nbdec-1-er rounds to
            // nbdec significant digits.
            er=(int)(Math.log(Math.abs(nb))/Math.log(10));
            if(Math.abs(nb)<1)
                er--;
        }

        int tampon=nbdec-1-er;
        int te=0;

        if(tampon>=0)
            te=(int)Math.round(nb*Math.pow(10,tampon));
        else
            te=(int)Math.round(nb/Math.pow(10,-tampon));

        if(tampon>=0)
            nb=te/Math.pow(10,tampon);
        else
            nb=te*Math.pow(10,-tampon);

        // Trace for 365.25 and 5: er=2, tampon=2, te=36525, text "365.25"; for 0, "0.0" loses ".0"
        // and gives "0".
        nbA=String.valueOf(nb);

        if(nb<0)
            enti=Math.abs(er)+1;
        else
            enti=Math.abs(er);
        //Le signe moins occupe un caract\u00e8re de plus
        int nbcar=nbdec;
        if(nb<0)
            nbcar++;
        // Cuts the text to nbdec digits plus the dot and any minus sign.
        if(er>=0 && er<nbdec-1 && nbcar+1 < nbA.length())
            nbA=nbA.substring(0,nbcar+1);
        else if(er<0 && nbdec+enti+1 < nbA.length())
            nbA=nbA.substring(0,nbdec+enti+1);

        if(nbA.charAt(nbA.length()-2)=='.'&&nbA.charAt(nbA.length()-1)=='0')
            nbA=nbA.substring(0,nbA.length()-2);
        return nbA+exposant;
    }


    public void paint(Graphics g){

        offscreen.setColor(new Color(0,0,100));
        // Drawing happens offscreen and one drawImage shows the whole frame.
        offscreen.fillRect(0, 0, getSize().width, getSize().height);

//Ciel
        offscreen.setColor(Color.white);
        for(int i=0;i<x.length;i++){
            offscreen.fillOval(x[i],y[i],re[i],re[i]);
        }

        if(helio==true)
            mvtHelio(offscreen);
        else
            mvtGeo(offscreen);

        offscreen.drawString("Mois de : "+mois,getSize().width-150,25);
        g.drawImage(workspace,0,0,this);
    }


    double periode(int i){
        // Fixed periods in days; run assigns these at each detected lap, and any other index gives
        // 0.
        switch(i){
            case 0 : return 87.97;
            case 1 : return 224.7;
            case 2 : return 365.25;
            case 3 : return 686.98;
        }
        return 0;
    }

    void remplirCiel(){
        x=new int[100];
        y=new int[x.length];
        re=new int[x.length];

        for(int i=0;i<x.length;i++){
            // 100 stars at random places, 1 to 3 px wide.
            x[i]=(int)(getSize().width*Math.random());
            y[i]=(int)(getSize().height*Math.random());
            re[i]=(int)(1+3*Math.random());
        }
    }

    public void run(){
        Thread t=Thread.currentThread();

        // stop() nulls runner, so this loop ends after its current tick.
        while(runner==t){

            if(helio==true)
                max=92000;
            else
                max=200000;

            compt++;
            compteur+=300*pas;
            // One month is perT/12 days; with perT 365.25 and pas 64 (19200 s a tick) it changes
            // about every 137 ticks.
            int nb=(int)(compteur/(perT/12*86400))%12;
            mois=Mois[nb];

            for(int i=0;i<nbplan;i++){
                plan[i].avance();
                // The y crossing from positive to non-positive ends a lap, and posAnt starts at 0
                // so the first step does not count.
                if(posAnt[i]>0&&plan[i].getY()<=0){
                    per[i]=periode(i);
                    if(i==2){
                        perT=per[i];
                        compteur=0;
                    }
                    if(helio==false&&i!=2)
                        per[i]=per[i]*perT/Math.abs(per[i]-perT);
                }

                if(per[i]>0&& compt>= per[i]*max/pas){
                    enregistre[i]=false;
                    // compt is capped at 800*max/pas, so it stops growing once a trail has frozen.
                    if(compt>=800*max/pas)
                        compt=800*max/pas;
                }
                posAnt[i]=plan[i].getY();
            }

            // The 5 ms pause sets the animation speed together with pas.
            try{Thread.sleep(5);}//Attendre contrôler la vitesse
            catch(InterruptedException e){}
            repaint();
        }
    }

    public void start(){
        if(runner==null){
            // A new thread starts only when none is running; stop() releases it by nulling runner.
            runner=new Thread(this);
            runner.start();
        }
    }

    public void stop(){
        if(runner!=null){
            runner=null;
        }
    }

    public void update(Graphics g){
        // Skips the default background clear, so the offscreen frame replaces the screen without
        // flicker.
        paint(g);
    }

    static class GMvtSouris extends MouseMotionAdapter{
        private final Kepler kepler;

        GMvtSouris(Kepler kepler){
            this.kepler=kepler;
        }

        public void mouseMoved(MouseEvent evt){
            // Turns the mouse pixel into Gm with coef and the centre raised 10 px, the same origin
            // as the views.
            kepler.t1.setText(" X="+(int)(100*(evt.getX()-kepler.getSize().width/2)/kepler.coef)+" Gm");
            kepler.t2.setText("Y="+(int)(-100*(evt.getY()-kepler.getSize().height/2+10)/kepler.coef)+" Gm");
        }
    }
}
