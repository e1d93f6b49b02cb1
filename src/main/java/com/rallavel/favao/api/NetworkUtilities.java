package com.rallavel.favao.api;

import android.util.Log;

import com.rallavel.favao.api.domain.Menu;
import com.rallavel.favao.api.domain.Workout;
import com.rallavel.favao.api.enums.ServiceError;
import com.rallavel.favao.task.ServiceException;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Provides utility methods for communicating with the server.
 */
public class NetworkUtilities {

  ImageHelper _imageHelper;
  public NetworkUtilities() {
    _imageHelper = new ImageHelper();
  }

  /**
   * Connects to the server and authenticates the provided username and
   * password.
   * 
   * @param username The server account username
   * @param password The server account password
   * @throws ServiceException always, carrying the resulting error
   */

  public void authenticate(String username, String password) {
    HttpClient httpClient = new DefaultHttpClient();
    // Passing the URL through serverUrl lets the favao.server property redirect login to another
    // host.
    HttpPost   httpPost   = new HttpPost(serverUrl("https://www.health-app.example/app_endpoint/user/login.json"));

    ServiceError serviceError = ServiceError.NONE;

    try {
      List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
      nameValuePairs.add(new BasicNameValuePair("password", password));
      nameValuePairs.add(new BasicNameValuePair("username", username));
      httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

      HttpResponse response = httpClient.execute(httpPost);

      // A 401 maps to INVALID_CREDENTIALS and any other non-200 to LOST_CONNECTION; a 200 leaves
      // NONE. Callers tell success apart by the error carried in the thrown exception.
      if (response.getStatusLine().getStatusCode() == 401) {
        // bad username and password
        serviceError = ServiceError.INVALID_CREDENTIALS;
      } else if (response.getStatusLine().getStatusCode() != 200) {
        serviceError = ServiceError.LOST_CONNECTION;      }

      Log.i("SEEMS TO WORK", response.toString());

      Log.v("CODE", httpPost.getRequestLine().toString() + " - " + response.toString());
      Log.v("CODE", response.getStatusLine().getReasonPhrase());
    } catch (Exception  e) {
      Log.e("HTTP ERROR", e.toString());
      // Any failure to build, send or read the request maps to SERVICE_UNAVAILABLE.
      serviceError = ServiceError.SERVICE_UNAVAILABLE;
    }
    httpClient.getConnectionManager().shutdown();

    throw new ServiceException(serviceError);
  }

  /**
   * The favao.server system property, when set (for example http://127.0.0.1:8089), replaces the
   * scheme and host of a service URL; unset, the URL stays as it is.
   */
  public static String serverUrl(String url) {
    String server = System.getProperty("favao.server");
    if (server == null || server.length() == 0) {
      return url;
    }
    return url.replaceFirst("^[a-z]+://[^/]+", server);
  }

  public List<Workout> getWorkouts(String gender, String workout_type, String workout_level,
                                   String week) {
    WorkoutParser workoutParser = new WorkoutParser();
    workoutParser.parseDocument(gender, workout_type, workout_level, week);

    return workoutParser.getWorkouts();
  }

  /**
   * Returns the first parsed menu, or null when the response holds none; request and parse errors
   * propagate as ServiceException.
   */
  public Menu getMenu(String gender, String week) {
    MealsParser mealsParser = new MealsParser();
    mealsParser.parseDocument(gender, week);

    Menu menu = null;

    List<Menu> menus = mealsParser.getMenus();
    if (menus != null && menus.size() > 0) {
      menu = menus.get(0);
    }

    return menu;
  }

}
