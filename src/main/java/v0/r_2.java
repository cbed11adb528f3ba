/*
 * Stores MPAndroidChart RadarEntry values with a label, both passed to the superclass. It adds
 * seven protected settings with defaults: one boolean, three ints and three floats. Each
 * overridden getter returns one of them.
 */
package v0;

import com.github.mikephil.charting.data.RadarEntry;

import java.util.List;

public class r_2 extends m_2<RadarEntry> implements z0.j_2 {

    protected boolean G = false;

    protected int H = -1;

    protected int I = 1122867;

    protected int J = 76;

    protected float K = 3f;

    protected float L = 4f;


    protected float M = 2f;


    public r_2(List<RadarEntry> values, String label) {
        super(values, label);
    }



    /**
     * Getter letters do not match field letters: C returns L, G returns H, K0 returns G, P returns
     * K, X returns J, i returns M and v0 returns I.
     */
    @Override
    public float C() {
        return L;
    }

    @Override
    public int G() {
        return H;
    }

    @Override
    public boolean K0() {
        return G;
    }

    @Override
    public float P() {
        return K;
    }

    @Override
    public int X() {
        return J;
    }

    @Override
    public float i() {
        return M;
    }

    @Override
    public int v0() {
        return I;
    }
}
