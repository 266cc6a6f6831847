/*
 * Wraps LoginRegistered so that the registration screen's fields and click handlers are bound once
 * its layout is set. Chosen callbacks are rerouted onto the main thread, and request and countdown
 * work onto background threads. onCreate installs this activity's notifier around the superclass
 * onCreate so that init_ can register as a listener, then restores the earlier notifier and loads
 * the layout. Each setContentView override fires onViewChanged, which looks up the views, attaches
 * listeners and then calls initView. IntentBuilder_ starts the activity from a Context or a
 * Fragment.
 */
package com.example.fullenergy.main;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.fullenergy.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoginRegistered_ extends LoginRegistered
    implements HasViews, OnViewChangedListener
{

    /**
     * Used only by this activity's setContentView overrides; onViewChanged is reached through it
     * only if init_ registered this activity while it was current.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Main-looper handler; anything posted through it runs on the UI thread, where view updates
     * are allowed.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    public void onCreate(Bundle savedInstanceState) {
        // Keeps the previously installed notifier so it can be restored after superclass setup,
        // leaving this activity's notifier installed only during onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the notifier swap ends; the override still notifies this
        // activity's own notifier, so views are bound at this point.
        setContentView(R.layout.login_registered);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Notifying after the superclass attaches the content lets onViewChanged find the new views; a
     * second call repeats every lookup and listener assignment.
     */
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(android.view.View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(android.view.View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Creates an Intent builder bound to a Context; with no Fragment, startForResult falls back to
     * that Context.
     */
    public static LoginRegistered_ .IntentBuilder_ intent(Context context) {
        return new LoginRegistered_ .IntentBuilder_(context);
    }

    public static LoginRegistered_ .IntentBuilder_ intent(Fragment fragment) {
        return new LoginRegistered_ .IntentBuilder_(fragment);
    }

    public static LoginRegistered_ .IntentBuilder_ intent(android.support.v4.app.Fragment fragmentSupport) {
        return new LoginRegistered_ .IntentBuilder_(fragmentSupport);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves its field null, and the null checks below then skip attaching a
        // listener to it.
        registred_info = ((TextView) hasViews.findViewById(R.id.registred_info));
        imagecode_panel = ((LinearLayout) hasViews.findViewById(R.id.imagecode_panel));
        loginRegisteredPasswordSure = ((EditText) hasViews.findViewById(R.id.loginRegisteredPasswordSure));
        loginRegisteredGetCode = ((Button) hasViews.findViewById(R.id.loginRegisteredGetCode));
        loginRegisteredPhone = ((EditText) hasViews.findViewById(R.id.loginRegisteredPhone));
        returnLogin = ((TextView) hasViews.findViewById(R.id.returnLogin));
        loginRegisteredSubmit = ((Button) hasViews.findViewById(R.id.loginRegisteredSubmit));
        loginRegisteredPassword = ((EditText) hasViews.findViewById(R.id.loginRegisteredPassword));
        loginRegisteredCode = ((EditText) hasViews.findViewById(R.id.loginRegisteredCode));
        loginRegisteredFocus = ((LinearLayout) hasViews.findViewById(R.id.loginRegisteredFocus));
        imagecode_text = ((TextView) hasViews.findViewById(R.id.imagecode_text));
        imagecode_img = ((ImageView) hasViews.findViewById(R.id.imagecode_img));
        // Click listeners forward to the superclass's no-argument methods with matching names and
        // do not use the clicked View.
        if (loginRegisteredSubmit!= null) {
            loginRegisteredSubmit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginRegistered_.this.loginRegisteredSubmit();
                }

            }
            );
        }
        if (registred_info!= null) {
            registred_info.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginRegistered_.this.registred_info();
                }

            }
            );
        }
        if (imagecode_img!= null) {
            imagecode_img.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginRegistered_.this.imagecode_img();
                }

            }
            );
        }
        if (loginRegisteredGetCode!= null) {
            loginRegisteredGetCode.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginRegistered_.this.loginRegisteredGetCode();
                }

            }
            );
        }
        if (returnLogin!= null) {
            returnLogin.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginRegistered_.this.returnLogin();
                }

            }
            );
        }
        // Runs only after all twelve view fields have been looked up, so initView can rely on them
        // being assigned, or null when the id is absent.
        initView();
    }

    @Override
    public void registeredGetCodeSuccess(final String msg) {
        // The superclass call is deferred to the main thread, which lets worker-thread code call
        // it without touching views off the UI thread.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                LoginRegistered_.super.registeredGetCodeSuccess(msg);
            }
        }
        );
    }

    @Override
    public void registeredSubmitSuccess(final String msg) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                LoginRegistered_.super.registeredSubmitSuccess(msg);
            }
        }
        );
    }

    @Override
    public void logGetImageCodeSuccess(final String msg) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                LoginRegistered_.super.logGetImageCodeSuccess(msg);
            }
        }
        );
    }

    @Override
    public void unknown() {
        // Like the other posted callbacks, this returns at once and the superclass method runs
        // later on the main thread, in the order it was posted.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                LoginRegistered_.super.unknown();
            }
        }
        );
    }

    @Override
    public void setS() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                LoginRegistered_.super.setS();
            }
        }
        );
    }

    @Override
    public void registeredSubmitError(final String msg) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                LoginRegistered_.super.registeredSubmitError(msg);
            }
        }
        );
    }

    @Override
    public void logGetImageCodeError(final String msg) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                LoginRegistered_.super.logGetImageCodeError(msg);
            }
        }
        );
    }

    @Override
    public void registeredGetCodeError(final String msg) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                LoginRegistered_.super.registeredGetCodeError(msg);
            }
        }
        );
    }

    @Override
    public void loginRegisteredSubmit(final String mobile, final String vcode, final String password, final String invitation, final String icode) {
        // Sends the superclass submit to BackgroundExecutor with no delay; all five arguments are
        // captured as finals and passed on unchanged.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    LoginRegistered_.super.loginRegisteredSubmit(mobile, vcode, password, invitation, icode);
                } catch (Throwable e) {
                    // Errors thrown on the worker thread are passed to the default
                    // uncaught-exception handler with that thread, and not thrown back to the
                    // caller, who has already returned.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void countDown() {
        // countDown runs on a worker thread, so anything it needs to show on screen has to go
        // through the main-thread overrides above.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    LoginRegistered_.super.countDown();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void loginRegisteredGetCode(final String phone, final String image_code) {
        // The code request leaves the calling thread at once; callers get no return value from
        // this method.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    LoginRegistered_.super.loginRegisteredGetCode(phone, image_code);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void logGetImageCode() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    LoginRegistered_.super.logGetImageCode();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Intent builder for LoginRegistered_ that keeps at most one Fragment, and that Fragment
     * decides which object launches the activity.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<LoginRegistered_ .IntentBuilder_> {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, LoginRegistered_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's host Activity as the Intent context, so the fragment must be
            // attached when the builder is made.
            super(fragment.getActivity(), LoginRegistered_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), LoginRegistered_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Launch precedence: support Fragment, then platform Fragment, then an Activity context.
         * For example, a builder made with intent(context) where the context is an Activity starts
         * it for a result with requestCode and lastOptions.
         */
        public void startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity_ = ((Activity) context);
                        activity_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        // When the Context is not an Activity, no result can come back, so
                        // requestCode is dropped and a plain start is used.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
        }

    }

}
