/*
 * An Activity that extends GreenUserInfoWallet_2, binds its inherited view fields and click
 * handlers from green_userinfo_wallet_2, then calls afterView. onCreate registers the activity
 * with its own notifier while that notifier is current; each setContentView overload fires it,
 * which runs onViewChanged. The panel and message callbacks, including turnToLogin, run the
 * parent's version on the main thread through a handler. HttpCountDay, HttpCountReward, HttpMsg
 * and HttpReturnCash run the parent's version on BackgroundExecutor and return at once. The nested
 * IntentBuilder_ builds the launch intent and starts it from a support fragment, platform fragment
 * or context.
 */
package com.example.fullenergy.main;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.fullenergy.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GreenUserInfoWallet_2_
    extends GreenUserInfoWallet_2
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Main-looper handler shared by every callback override below, so their parent versions run on
     * the UI thread in the order they were posted.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap lets init_'s static registration land on this activity's notifier; the previous
        // notifier is restored before the layout is set.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after registration, so the setContentView override fires the notifier and binding
        // happens at the end of onCreate.
        setContentView(R.layout.green_userinfo_wallet_2);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * All three overloads notify, so a later setContentView call looks up the fields again and
     * attaches fresh listeners to the new views.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Each overload records where the launch comes from, which startForResult uses to pick the
     * starter.
     */
    public static GreenUserInfoWallet_2_ .IntentBuilder_ intent(Context context) {
        return new GreenUserInfoWallet_2_ .IntentBuilder_(context);
    }

    public static GreenUserInfoWallet_2_ .IntentBuilder_ intent(Fragment fragment) {
        return new GreenUserInfoWallet_2_ .IntentBuilder_(fragment);
    }

    public static GreenUserInfoWallet_2_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new GreenUserInfoWallet_2_ .IntentBuilder_(supportFragment);
    }

    /**
     * Lookups go through hasViews, the activity itself; an absent id leaves the field null and its
     * listener unset, while a mismatched view type throws ClassCastException.
     */
    public void onViewChanged(HasViews hasViews) {
        this.shop = ((LinearLayout) hasViews.findViewById(R.id.shop));
        this.text1 = ((TextView) hasViews.findViewById(R.id.text1));
        this.countView = ((TextView) hasViews.findViewById(R.id.countView));
        this.image = ((ImageView) hasViews.findViewById(R.id.image));
        this.record_ele = ((LinearLayout) hasViews.findViewById(R.id.record_ele));
        this.yajin_panel = ((TextView) hasViews.findViewById(R.id.yajin_panel));
        this.page_return = ((LinearLayout) hasViews.findViewById(R.id.page_return));
        this.text2 = ((TextView) hasViews.findViewById(R.id.text2));
        this.yajin = ((TextView) hasViews.findViewById(R.id.yajin));
        this.reward = ((LinearLayout) hasViews.findViewById(R.id.reward));
        this.jianlicishu = ((TextView) hasViews.findViewById(R.id.jianlicishu));
        this.days = ((TextView) hasViews.findViewById(R.id.days));
        this.xuefei = ((LinearLayout) hasViews.findViewById(R.id.xuefei));
        // Each block wires a view only when the layout supplies it, and clicks call the parent
        // method of the same name.
        if (xuefei != null) {
            xuefei.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    GreenUserInfoWallet_2_.this.xuefei();
                }

            })
            ;
        }
        if (yajin_panel != null) {
            yajin_panel.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    GreenUserInfoWallet_2_.this.yajin_panel();
                }

            })
            ;
        }
        if (reward != null) {
            reward.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    GreenUserInfoWallet_2_.this.reward();
                }

            })
            ;
        }
        if (page_return != null) {
            page_return.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    GreenUserInfoWallet_2_.this.page_return();
                }

            })
            ;
        }
        if (record_ele != null) {
            record_ele.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    GreenUserInfoWallet_2_.this.record_ele();
                }

            })
            ;
        }
        if (shop != null) {
            shop.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    GreenUserInfoWallet_2_.this.shop();
                }

            })
            ;
        }
        // Runs only after every field and listener below has been set.
        this.afterView();
    }

    /**
     * Posting lets a worker thread report results; the parent's method runs later on the UI
     * thread, after the caller has returned.
     */
    @Override
    public void panelReturnCashSuccess(final String message, final String deposit) {
        handler_.post(new Runnable() {


            public void run() {
                GreenUserInfoWallet_2_.super.panelReturnCashSuccess(message, deposit);
            }

        }
        );
    }

    @Override
    public void HttpCountRewardMessage_3(final String message) {
        handler_.post(new Runnable() {


            public void run() {
                GreenUserInfoWallet_2_.super.HttpCountRewardMessage_3(message);
            }

        }
        );
    }

    @Override
    public void returnHttpCountDay(final String daysLeft, final String deposit) {
        handler_.post(new Runnable() {


            public void run() {
                GreenUserInfoWallet_2_.super.returnHttpCountDay(daysLeft, deposit);
            }

        }
        );
    }

    @Override
    public void HttpCountRewardMessage_2(final String message, final String count) {
        handler_.post(new Runnable() {


            public void run() {
                GreenUserInfoWallet_2_.super.HttpCountRewardMessage_2(message, count);
            }

        }
        );
    }

    @Override
    public void panelServiceIndexError(final String message) {
        handler_.post(new Runnable() {


            public void run() {
                GreenUserInfoWallet_2_.super.panelServiceIndexError(message);
            }

        }
        );
    }

    @Override
    public void panelReturnMessage_2(final String message) {
        handler_.post(new Runnable() {


            public void run() {
                GreenUserInfoWallet_2_.super.panelReturnMessage_2(message);
            }

        }
        );
    }

    @Override
    public void HttpCountRewardMessage(final String times, final String count) {
        handler_.post(new Runnable() {


            public void run() {
                GreenUserInfoWallet_2_.super.HttpCountRewardMessage(times, count);
            }

        }
        );
    }

    @Override
    public void turnToLogin() {
        handler_.post(new Runnable() {


            public void run() {
                GreenUserInfoWallet_2_.super.turnToLogin();
            }

        }
        );
    }

    @Override
    public void panelReturnMessage(final String message) {
        handler_.post(new Runnable() {


            public void run() {
                GreenUserInfoWallet_2_.super.panelReturnMessage(message);
            }

        }
        );
    }

    @Override
    public void HttpCountDay() {
        // The parent's method runs on the executor's thread, not the caller's, so any view work it
        // needs must go through the posted callbacks above.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    GreenUserInfoWallet_2_.super.HttpCountDay();
                } catch (Throwable e) {
                    // Any Throwable goes to the default uncaught-exception handler instead of
                    // being lost inside the executor; HttpCountReward, HttpMsg and HttpReturnCash
                    // do the same.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void HttpCountReward() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    GreenUserInfoWallet_2_.super.HttpCountReward();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void HttpMsg(final String type) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    GreenUserInfoWallet_2_.super.HttpMsg(type);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void HttpReturnCash(final String type) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    GreenUserInfoWallet_2_.super.HttpReturnCash(type);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Holds at most one fragment origin, since each constructor sets only its own field, and
     * startForResult uses it to decide which object starts the activity.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<GreenUserInfoWallet_2_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, GreenUserInfoWallet_2_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity serves as the context; the fragment is kept so the result
            // comes back to it rather than to the activity.
            super(fragment.getActivity(), GreenUserInfoWallet_2_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), GreenUserInfoWallet_2_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * A support fragment is checked first and gets no options, then a platform fragment, then
         * an Activity context. A context that is not an Activity cannot take a result, so it only
         * starts the activity and requestCode is dropped.
         */
        @Override
        public void startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        activity.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
        }

    }

}
