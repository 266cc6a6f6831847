/*
 * A fragment that extends GreenMainPanel and, through the androidannotations view-notifier API,
 * binds the inherited view fields of the green_main_panel layout and routes clicks to the parent's
 * handler methods. onCreate makes this instance's notifier current while init_ registers the
 * fragment as its listener. onViewCreated then fires that notifier, which runs onViewChanged to
 * look up the views, attach click listeners and call afterViews. show, dismiss and reShow are
 * posted to the main-thread handler instead of running in the caller's thread. Instances come from
 * the nested builder, which attaches the arguments.
 */
package com.example.fullenergy.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.fullenergy.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GreenMainPanel_
    extends GreenMainPanel
    implements HasViews, OnViewChangedListener
{

    /**
     * Belongs to this fragment alone; a listener registered while it is the current notifier is
     * told when this fragment's views exist.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * Bound to the main looper, so posted runnables run on the UI thread whichever thread posts
     * them.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes init_'s static registration attach to this instance's notifier; restoring
        // the previous one afterwards leaves any outer notifier as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so any lookup made outside
        // that window yields null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the parent wins; the layout is inflated only when the parent returns
        // null, with attachToRoot false so the container is not given the view twice.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.green_main_panel, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before super so lookups stop reaching the torn-down hierarchy.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the parent's onViewCreated, so onViewChanged sees the finished hierarchy.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static GreenMainPanel_ .FragmentBuilder_ builder() {
        return new GreenMainPanel_ .FragmentBuilder_();
    }

    /**
     * An id missing from the layout leaves its field null and skips its listener; a view of
     * another type under the same id throws ClassCastException at the cast.
     */
    public void onViewChanged(HasViews hasViews) {
        this.text4 = ((TextView) hasViews.findViewById(R.id.text4));
        this.service_text = ((TextView) hasViews.findViewById(R.id.service_text));
        this.setlocal = ((ImageView) hasViews.findViewById(R.id.setlocal));
        this.main_image_green = ((FrameLayout) hasViews.findViewById(R.id.main_image_green));
        this.text2 = ((TextView) hasViews.findViewById(R.id.text2));
        this.text5 = ((TextView) hasViews.findViewById(R.id.text5));
        this.user_info = ((LinearLayout) hasViews.findViewById(R.id.user_info));
        this.navigation = ((LinearLayout) hasViews.findViewById(R.id.navigation));
        this.text3 = ((TextView) hasViews.findViewById(R.id.text3));
        this.text1 = ((TextView) hasViews.findViewById(R.id.text1));
        this.service = ((ImageView) hasViews.findViewById(R.id.service));
        if (user_info != null) {
            user_info.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    GreenMainPanel_.this.user_info();
                }

            })
            ;
        }
        if (service != null) {
            service.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    GreenMainPanel_.this.service();
                }

            })
            ;
        }
        if (navigation != null) {
            navigation.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    GreenMainPanel_.this.navigation();
                }

            })
            ;
        }
        if (setlocal != null) {
            setlocal.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    GreenMainPanel_.this.setlocal();
                }

            })
            ;
        }
        // Called last, once every field and listener is in place.
        this.afterViews();
    }

    /**
     * Posting defers the work even when the caller is already on the main thread, so super.show
     * runs after the caller returns; dismiss and reShow below behave the same.
     */
    public void show(final String data) {
        handler_.post(new Runnable() {


            public void run() {
                GreenMainPanel_.super.show(data);
            }

        }
        );
    }

    public void dismiss() {
        handler_.post(new Runnable() {


            public void run() {
                GreenMainPanel_.super.dismiss();
            }

        }
        );
    }

    public void reShow(final String data) {
        handler_.post(new Runnable() {


            public void run() {
                GreenMainPanel_.super.reShow(data);
            }

        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<GreenMainPanel_.FragmentBuilder_, GreenMainPanel>
    {


        @Override
        public GreenMainPanel build() {
            // Creating this subclass rather than GreenMainPanel is what makes the view binding
            // happen.
            GreenMainPanel_ fragment_ = new GreenMainPanel_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
