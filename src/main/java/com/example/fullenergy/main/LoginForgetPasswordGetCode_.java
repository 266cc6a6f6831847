/*
 * Wraps LoginRegistered… no — Wraps LoginForgetPasswordGetCode so that its widgets and click
 * handlers are bound after the layout is set, and so that chosen superclass methods run on a
 * particular thread. onCreate installs this instance's OnViewChangedNotifier while the superclass
 * onCreate runs, which lets init_ register this activity as a listener. It then restores the
 * earlier notifier and sets the layout. Each setContentView override calls notifyViewChanged, and
 * that drives onViewChanged, which looks up the views, attaches listeners and ends with
 * afterViews. Result and error callbacks are posted to handler_ on the main thread, while
 * countDown and the request methods run on BackgroundExecutor.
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

public final class LoginForgetPasswordGetCode_ extends LoginForgetPasswordGetCode
    implements HasViews, OnViewChangedListener
{

    /**
     * Belongs to this activity only; it reaches onViewChanged only because init_ registers this
     * activity on it while it is the current notifier.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so every Runnable posted here runs on the UI thread no matter
     * which thread called the overriding method.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier hands back the notifier that was current before, and keeping it lets
        // that notifier be reinstated once superclass setup ends, so registrations made later go
        // back to it and not to this activity.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Must run while onViewChangedNotifier_ is installed, because the static register call
        // attaches to whichever notifier is current at that moment.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the notifier is restored and still reaches onViewChanged, because the
        // override notifies onViewChangedNotifier_ directly.
        setContentView(R.layout.login_forget_password_get_code);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Each overload notifies only after the superclass has attached the content, so findViewById
     * in onViewChanged sees the new hierarchy; setting the content again repeats the lookups and
     * listener setup.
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
     * Starts an Intent builder from a plain Context; the Fragment overloads below differ only in
     * which object startForResult later launches from.
     */
    public static LoginForgetPasswordGetCode_ .IntentBuilder_ intent(Context context) {
        return new LoginForgetPasswordGetCode_ .IntentBuilder_(context);
    }

    public static LoginForgetPasswordGetCode_ .IntentBuilder_ intent(Fragment fragment) {
        return new LoginForgetPasswordGetCode_ .IntentBuilder_(fragment);
    }

    public static LoginForgetPasswordGetCode_ .IntentBuilder_ intent(android.support.v4.app.Fragment fragmentSupport) {
        return new LoginForgetPasswordGetCode_ .IntentBuilder_(fragmentSupport);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null when the current layout has no such id; the field then stays
        // null and the matching listener below is skipped.
        loginForgetPasswordGetCodeGetCode = ((Button) hasViews.findViewById(R.id.loginForgetPasswordGetCodeGetCode));
        imagecode_img = ((ImageView) hasViews.findViewById(R.id.imagecode_img));
        loginForgetPasswordGetCodeSubmit = ((Button) hasViews.findViewById(R.id.loginForgetPasswordGetCodeSubmit));
        loginForgetPasswordGetCodeFocus = ((LinearLayout) hasViews.findViewById(R.id.loginForgetPasswordGetCodeFocus));
        returnLogin = ((TextView) hasViews.findViewById(R.id.returnLogin));
        imagecode_panel = ((LinearLayout) hasViews.findViewById(R.id.imagecode_panel));
        imagecode_text = ((TextView) hasViews.findViewById(R.id.imagecode_text));
        loginForgetPasswordGetCodeInputCode = ((EditText) hasViews.findViewById(R.id.loginForgetPasswordGetCodeInputCode));
        loginForgetPasswordGetCodePhone = ((EditText) hasViews.findViewById(R.id.loginForgetPasswordGetCodePhone));
        // Each listener ignores the clicked View and calls the superclass's no-argument handler of
        // the same name; the null check keeps a layout without this view from throwing.
        if (imagecode_img!= null) {
            imagecode_img.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginForgetPasswordGetCode_.this.imagecode_img();
                }

            }
            );
        }
        if (loginForgetPasswordGetCodeSubmit!= null) {
            loginForgetPasswordGetCodeSubmit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginForgetPasswordGetCode_.this.loginForgetPasswordGetCodeSubmit();
                }

            }
            );
        }
        if (returnLogin!= null) {
            returnLogin.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginForgetPasswordGetCode_.this.returnLogin();
                }

            }
            );
        }
        if (loginForgetPasswordGetCodeGetCode!= null) {
            loginForgetPasswordGetCodeGetCode.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginForgetPasswordGetCode_.this.loginForgetPasswordGetCodeGetCode();
                }

            }
            );
        }
        // Called last, so every view field above is already assigned when it runs.
        afterViews();
    }

    @Override
    public void unknown() {
        // The superclass call is queued, not run inline, so it happens on the main thread after
        // this method returns, even when a background task calls it.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                LoginForgetPasswordGetCode_.super.unknown();
            }
        }
        );
    }

    @Override
    public void setS() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                LoginForgetPasswordGetCode_.super.setS();
            }
        }
        );
    }

    @Override
    public void unknownHandler(final String msg) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                LoginForgetPasswordGetCode_.super.unknownHandler(msg);
            }
        }
        );
    }

    @Override
    public void loginForgetPasswordGetCodeGetCodeErrorHandler(final String msg) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                LoginForgetPasswordGetCode_.super.loginForgetPasswordGetCodeGetCodeErrorHandler(msg);
            }
        }
        );
    }

    @Override
    public void loginForgetPasswordGetCodeGetCodeSuccessHandler(final String msg) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                LoginForgetPasswordGetCode_.super.loginForgetPasswordGetCodeGetCodeSuccessHandler(msg);
            }
        }
        );
    }

    @Override
    public void logGetImageCodeSuccess(final String msg) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                LoginForgetPasswordGetCode_.super.logGetImageCodeSuccess(msg);
            }
        }
        );
    }

    @Override
    public void loginForgetPasswordGetCodeVerifyErrorHandler(final String msg) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                LoginForgetPasswordGetCode_.super.loginForgetPasswordGetCodeVerifyErrorHandler(msg);
            }
        }
        );
    }

    /**
     * The parameters are final so that the Runnable can capture them and pass them unchanged to
     * the later main-thread call.
     */
    @Override
    public void loginForgetPasswordGetCodeVerifySuccessHandler(final String message, final String PHPSESSID, final String mobileCookies) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                LoginForgetPasswordGetCode_.super.loginForgetPasswordGetCodeVerifySuccessHandler(message, PHPSESSID, mobileCookies);
            }
        }
        );
    }

    @Override
    public void logGetImageCodeError(final String msg) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                LoginForgetPasswordGetCode_.super.logGetImageCodeError(msg);
            }
        }
        );
    }

    @Override
    public void countDown() {
        // Hands the superclass countDown to BackgroundExecutor with a zero delay, so it leaves the
        // calling thread at once and this method returns before it runs.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    LoginForgetPasswordGetCode_.super.countDown();
                } catch (Throwable e) {
                    // A Throwable from the superclass call goes to the default uncaught-exception
                    // handler on the worker thread, so it is reported there and not lost inside
                    // the executor.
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
                    LoginForgetPasswordGetCode_.super.logGetImageCode();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void LoginForgetPasswordGetCodeVerify(final String mobile, final String mobileVerify, final String image_code) {
        // Runs the verify request off the main thread; the arguments are captured as finals, and
        // the caller gets no result back from this call.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    LoginForgetPasswordGetCode_.super.LoginForgetPasswordGetCodeVerify(mobile, mobileVerify, image_code);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void LoginForgetPasswordGetCodeGetCode(final String mobile, final String image_code) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    LoginForgetPasswordGetCode_.super.LoginForgetPasswordGetCodeGetCode(mobile, image_code);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Builds the Intent that opens LoginForgetPasswordGetCode_ and remembers the Fragment, if any,
     * that later decides how startForResult launches it.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<LoginForgetPasswordGetCode_ .IntentBuilder_> {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, LoginForgetPasswordGetCode_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // getActivity is null for a detached fragment, so this constructor needs the fragment
            // to be attached to give the Intent a context.
            super(fragment.getActivity(), LoginForgetPasswordGetCode_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), LoginForgetPasswordGetCode_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Tries a support Fragment first, then a platform Fragment, then an Activity context. For
         * example, a builder made from a support Fragment routes the result to that fragment's
         * onActivityResult with requestCode, but on that path lastOptions are not passed.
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
                        // A non-Activity Context has no result callback, so the activity is
                        // started plainly and requestCode is not used.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
        }

    }

}
