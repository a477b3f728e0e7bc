package ir.talbetix.contact;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galdalor.cxpandroid.Cxp;
import com.galdalor.cxpandroid.model.Renderable;
import com.galdalor.cxpandroid.rendering.CxpRenderer;

import ir.talbetix.bam.nativeweb.R;

public class PageFragment extends android.support.v4.app.k {
    private final String TAG = PageFragment.class.getSimpleName();
    private CxpRenderer renderer;

    private String pageName;

    /**
     * The page id travels in the arguments bundle so it survives re-creation.
     */
    public static PageFragment newInstance(String pageId) {
        PageFragment f = new PageFragment();
        Bundle args = new Bundle(1);
        args.putString("pageId", pageId);
        f.b(args);
        return f;
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.page_fragment, container, false);
        // Any failure here is swallowed. The empty layout is still returned, and renderer and
        // pageName stay null.
        try {
            String pageId = b().getString("pageId");
            Renderable page = (Renderable) Cxp.getInstance().getCurrentModel().getAllPages().get(pageId);
            String background = page.getPreference("background");
            // Resource names are lowercase, so the preference is lowercased. Identifier 0 means no
            // such drawable, and the background is left unchanged.
            if (background != null && !background.isEmpty()) {
                background = background.toLowerCase();
                int backgroundId = c().getResources().getIdentifier(background, "drawable", c().getPackageName());
                if (backgroundId != 0)
                    container.setBackgroundResource(backgroundId);
            }
            pageName = page.getName();
            renderer = new CxpRenderer(c());
            // Only the page's first child is rendered, into insert_point.
            renderer.start((Renderable) page.getChildren().get(0), (ViewGroup) rootView.findViewById(R.id.insert_point));
        } catch (Exception e) {
        }
        return rootView;
    }

    @Override
    public void j() {
        super.j();
        ((AppCompatActivity) this.c()).g().a(pageName);
        // renderer is null when view setup failed; the catch absorbs that here and in the two
        // methods below.
        try {
            renderer.resume();
        } catch (Exception e) {
        }
    }

    @Override
    public void k() {
        super.k();
        try {
            renderer.pause();
        } catch (Exception e) {
        }
    }

    @Override
    public void m() {
        super.m();
        try {
            renderer.destroy();
        } catch (Exception e) {
        }
    }
}
