/*
 * Shows one page of the Cxp model. newInstance stores the page ID, onCreateView looks the page up,
 * applies its background preference and starts a renderer on its first child, and the lifecycle
 * callbacks resume, pause and destroy that renderer. Failures during creation are swallowed,
 * leaving an empty layout and a null renderer that the later try blocks absorb.
 */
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

public class PageFragment extends android.support.v4.app.Fragment {
    private final String TAG = PageFragment.class.getSimpleName();
    private CxpRenderer renderer;

    private String pageName;

    /**
     * The ID goes into the arguments bundle so it survives the system recreating the fragment.
     */
    public static PageFragment newInstance(String pageId) {
        PageFragment f = new PageFragment();
        Bundle args = new Bundle(1);
        args.putString("pageId", pageId);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.page_fragment, container, false);
        try {
            String pageId = getArguments().getString("pageId");
            Renderable page = Cxp.getInstance().getCurrentModel().getAllPages().get(pageId);
            String background = page.getPreference("background");
            if (background != null && !background.isEmpty()) {
                background = background.toLowerCase();
                // The background preference names a drawable resource, so "Bg_Main" becomes
                // "bg_main"; getIdentifier returns 0 when no such drawable exists, and the
                // background then stays unchanged.
                int backgroundId = getActivity().getResources().getIdentifier(background, "drawable", getActivity().getPackageName());
                if (backgroundId != 0)
                    container.setBackgroundResource(backgroundId);
            }
            pageName = page.getName();
            renderer = new CxpRenderer(getActivity());
            // Only the first child is rendered, into the insert_point container of the inflated
            // layout.
            renderer.start(page.getChildren().get(0), (ViewGroup) rootView.findViewById(R.id.insert_point));
        } catch (Exception e) {
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((AppCompatActivity) this.getActivity()).getSupportActionBar().setTitle(pageName);
        try {
            renderer.resume();
        } catch (Exception e) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            renderer.pause();
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            renderer.destroy();
        } catch (Exception e) {
        }
    }
}
