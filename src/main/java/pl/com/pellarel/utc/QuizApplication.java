package pl.com.pellarel.utc;

import android.app.Application;

/**
 * Application class named in the manifest; every activity reaches the services through it.
 */
public class QuizApplication extends Application
{
    private AppManager appManager;

    @Override
    public void onCreate()
    {
        super.onCreate();
        appManager = new AppManager(this);
    }

    public AppManager getAppManager()
    {
        return appManager;
    }
}
