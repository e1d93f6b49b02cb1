/*
 * Login screen that either forwards an already authenticated user onward or takes a username and
 * password and runs a LoginTask in the background. The task is attached to a Handler whose
 * MSG_DONE and MSG_ERROR messages lead to successLogin and errorLogin. Both of those clear the
 * shared static task and remove the progress dialog. On a configuration change the task is
 * detached and handed back through getLastNonConfigurationInstance, so the new instance can
 * reattach to it.
 */
package com.rallavel.favao.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;

import com.rallavel.favao.R;
import com.rallavel.favao.api.enums.AuthenticationResults;
import com.rallavel.favao.api.enums.ServiceError;
import com.rallavel.favao.task.LoginTask;
import com.rallavel.favao.task.ServiceException;

import roboguice.inject.InjectResource;
import roboguice.inject.InjectView;

public class LoginActivity extends ActivityBase {
	@InjectView(R.id.login_username) private EditText _usernameEdit;
	@InjectView(R.id.login_password) private EditText _passwordEdit;
	@InjectView(R.id.login_main) private ScrollView _main;
	
	public static final int MSG_ERROR = 1;
	public static final int MSG_DONE = 100;
	
	public static final int AUTHENTICATION_DIALOG = 101;
	
	/**
	 * Static and carried across configuration changes; null means no login is running, which
	 * onCreateDialog checks before building the progress dialog.
	 */
	private static LoginTask _loginTask;
	
	@InjectResource(R.string.authenticating) private String _authenticating;
	
	/**
	 * Dispatches on msg.what; an MSG_ERROR message must carry a ServiceError in obj or the cast
	 * fails, and any other code is ignored.
	 */
	final Handler handler = new Handler() {
		@Override
	    public void handleMessage(Message msg) {
			switch(msg.what) {
				case MSG_ERROR:  
					errorLogin((ServiceError)msg.obj);
					break;				
				case MSG_DONE:
					successLogin();				
					break;								
			}
		}
	};
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _dataRepository.resetSelected();
        
        //1st verify authentication
        if(_dataRepository.isUserAuthenticated() == AuthenticationResults.SUCCESSFUL) {
        	//1.1 - successful authentication. Forward user to either the settings screen or the main applications whether they are set of nor
        	Class<?> intentActivityClass = SettingsFragmentActivity.class;
        	
        	// Users whose settings are not yet created go to the settings screen; all others go to
        	// the dashboard.
        	if (_dataRepository.areSettingsCreated()) {
        		intentActivityClass = DashboardActivity.class;
            }
        	
          	Intent intentActivity = new Intent(this, intentActivityClass);
        	startActivity(intentActivity);
        }
        else {
        	//1.2 - still authenticating if necessary or just displaying login screen
	        // Re-attach to a running login task.
	        _loginTask = (LoginTask) getLastNonConfigurationInstance();
	        // Null here means no login was running when the previous instance went away, so the
	        // plain login form is shown.
	        if (_loginTask != null) {
	            _loginTask.attach(handler);
	        }
        }
    }
    
	@Override
	protected int getContentView() {
		return R.layout.login;
	}
    
    @Override
    public void onResume() {
    	super.onResume();
    }    
   
    @Override
    public void onPause() {
    	super.onPause();
    }
   
    public void onSignIn(View v) {
    	// User has clicked the "Sign In" button.
    	//Verify username and password are present
    	String username = _usernameEdit.getText().toString().trim();
    	String password = _passwordEdit.getText().toString().trim();
    	
    	//verify username and password are filled    	
    	if (username.length() > 0  && password.length() > 0) {
    	    authenticate(username, password);
    	}
    }

    private void authenticate(String username, String password) {
        // Create a new task (it can only be executed once!) and execute it.
        _loginTask = new LoginTask(this);        
        _loginTask.attach(handler);
        _loginTask.execute(new String[] { username, password });

        // Shown only after _loginTask is assigned, because onCreateDialog builds the dialog only
        // while a task exists.
        showDialog(AUTHENTICATION_DIALOG);

  	}
    
    @Override
    public Object onRetainNonConfigurationInstance() {
        if (_loginTask != null) {
            // Detached here and reattached to the new instance's handler in onCreate, so the
            // running task survives the recreation.
            _loginTask.detach();
        }
        return _loginTask;
    }
 
    @Override
    protected Dialog onCreateDialog(int id) {
    	Dialog dialog = null;
    	
        switch (id) {
	        case AUTHENTICATION_DIALOG:
	            // With no running task, no dialog is built and null is returned.
	            if (_loginTask != null) {
	                ProgressDialog progressDialog = ProgressDialog.show(this, "", _authenticating, true, false);
	                progressDialog.setCancelable(false);
	                dialog = progressDialog;
	            }
	            
	            break;
	            
		    default:
			    dialog = super.onCreateDialog(id);	
        }
        
        return dialog;
    }
    
    private void successLogin() {
    	_loginTask = null;
    	
    	//pre-load the current week and day data right after login
    	_dataRepository.getCurrentWeek(1, true);
    	_dataRepository.getCurrentDay(1, true);
    	    	
    	// removeDialog rather than dismiss, so the next showDialog call builds a fresh dialog
    	// through onCreateDialog.
    	removeDialog(AUTHENTICATION_DIALOG);
    	
    	//forward the user onto the settings screen
    	Intent intentActivity = new Intent(this, SettingsFragmentActivity.class);        	
    	// After a fresh login this always goes to settings, unlike onCreate, which checks
    	// areSettingsCreated.
    	startActivity(intentActivity);    	    	
    }
    
    private void errorLogin(ServiceError serviceError) {
    	_loginTask = null;
        removeDialog(AUTHENTICATION_DIALOG);

        ServiceException.showError(this, serviceError);
    }

}
