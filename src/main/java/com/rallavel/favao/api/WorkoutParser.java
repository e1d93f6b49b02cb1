/*
 * Downloads a workout listing over HTTP and turns its XML into Workout objects by acting as its
 * own SAX handler. parseDocument builds the URL from gender, type, level and week, requires status
 * 200, then streams the response body into the parser with this object as the callback target.
 * startElement opens a new workout, superset or exercise and clears the text buffer, characters
 * collects text, and endElement either attaches a finished object to its parent or copies the
 * buffered text into a field. Nothing clears _workouts, so repeated parses append to the same list
 * read through getWorkouts.
 */
package com.rallavel.favao.api;

import com.rallavel.favao.api.domain.Exercise;
import com.rallavel.favao.api.domain.Superset;
import com.rallavel.favao.api.domain.Workout;
import com.rallavel.favao.api.enums.ServiceError;
import com.rallavel.favao.task.ServiceException;

import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class WorkoutParser extends DefaultHandler {

    /**
     * Objects being built, nested workout, superset, exercise; endElement relies on the enclosing
     * one still being set when a child closes.
     */
    private Workout _tempWorkout;
    private Superset _tempSuperset;
    private Exercise _tempExercise;

    /**
     * Text of the current element, reset at each start tag and read at its end tag.
     */
    private String _tempVal;

    List<Workout> _workouts = new ArrayList<Workout>();

    public void parseDocument(String gender, String workoutType, String workoutLevel, String week) {

        // The three string parameters are lowercased, so a null one throws NullPointerException
        // before any request; week is inserted as given.
        String url = String.format(ParserXmlTagNames.WORKOUTS_URL,
                NetworkUtilities.serverUrl(ParserXmlTagNames.WORKOUTS_BASE_URL), gender.toLowerCase(), workoutType.toLowerCase(), workoutLevel.toLowerCase(), week);
        HttpGet method = new HttpGet(url);
        HttpClient client = new DefaultHttpClient();
        HttpResponse response;
        StatusLine status;
        // Any failure to send the request or read its status becomes a SERVICE_UNAVAILABLE
        // ServiceException.
        try {
            response = client.execute(method);
            status = response.getStatusLine();
        } catch (Exception e) {
            throw new ServiceException(ServiceError.SERVICE_UNAVAILABLE, "Connection error: " +e.getMessage());
        }
        // With no status line the method returns without parsing, leaving _workouts unchanged.
        if (status != null) {
            if (status.getStatusCode() != HttpStatus.SC_OK) {
                // The connection manager is shut down before throwing so the connection is
                // released.
                client.getConnectionManager().shutdown();
                throw new ServiceException(ServiceError.SERVICE_NOT_FOUND, "HTTP error, invalid server status code: " + response
                        .getStatusLine());
            } else {
                SAXParserFactory spf = SAXParserFactory.newInstance();
                // don't resolve external entities from the downloaded document
                try {
                    spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                } catch (Exception ignored) {
                    // feature not supported by this parser
                }

                try {
                    SAXParser sp = spf.newSAXParser();
                    // Parsing is synchronous; all handler callbacks below run inside this call.
                    sp.parse(response.getEntity().getContent(), this);
                } catch (Exception e) {
                    // Catches every Exception, so a NumberFormatException thrown by a handler,
                    // such as an id that is not a number, is reported as INVALID_DATA.
                    throw new ServiceException(ServiceError.INVALID_DATA, "An error occurred with the xml: " + e.getMessage());
                } finally {
                    // Runs on both success and failure, releasing the connection after parsing.
                    client.getConnectionManager().shutdown();
                }
            }
        }
    }

    @Override
    public void startElement(String namespaceURI, String lName, String qName, Attributes attrs) throws SAXException {

        // Cleared at each start tag so text from a previous element is not carried into the next
        // field.
        _tempVal = "";
        if (qName.equalsIgnoreCase(ParserXmlTagNames.WORKOUT)) {
            _tempWorkout = new Workout();
            // A missing id attribute gives parseInt a null and throws NumberFormatException, which
            // surfaces as INVALID_DATA.
            _tempWorkout.setWorkoutId(Integer.parseInt(attrs.getValue(ParserXmlTagNames.WORKOUT_ID)));
            // Clearing the inner objects stops field tags of this workout from writing into the
            // previous workout's exercise.
            _tempSuperset = null;
            _tempExercise = null;
        } else if (qName.equalsIgnoreCase(ParserXmlTagNames.SUPERSET)) {
            _tempSuperset = new Superset();
            _tempSuperset.setSupersetId(Integer.parseInt(attrs.getValue(ParserXmlTagNames.SUPERSET_ID)));
            _tempExercise = null;
        } else if (qName.equalsIgnoreCase(ParserXmlTagNames.EXERCISE)) {
            _tempExercise = new Exercise();
            _tempExercise.setExerciseId(Integer.parseInt(attrs.getValue(ParserXmlTagNames.EXERCISE_ID)));
        }
    }

    @Override
	public void characters(char[] ch, int start, int length) throws SAXException {
	    // text of one element may arrive in several chunks
	    _tempVal = (_tempVal == null ? "" : _tempVal) + new String(ch, start, length);
	}

    @Override
    public void endElement(String namespaceURI, String sName, String qName) throws SAXException {
        if (qName.equalsIgnoreCase(ParserXmlTagNames.WORKOUT)) {
            // A workout joins the list only at its end tag, after its supersets and fields have
            // been filled in.
            _workouts.add(_tempWorkout);
        }
        else if (qName.equalsIgnoreCase(ParserXmlTagNames.SUPERSET)) {
            // Supersets are appended in document order, so the second superset element becomes
            // index 1 of the list.
            _tempWorkout.getSupersets().add(_tempSuperset);
        }
        else if (qName.equalsIgnoreCase(ParserXmlTagNames.EXERCISE)) {
            _tempSuperset.addExercise(_tempExercise);
        } else if (qName.equalsIgnoreCase(ParserXmlTagNames.WORKOUT_WEEK) && _tempWorkout != null) {
            // parseInt does not trim, so text " 3 " fails while "3" gives week 3; the failure is
            // reported as INVALID_DATA.
            _tempWorkout.setWeek(Integer.parseInt(_tempVal));
        } else if (qName.equalsIgnoreCase(ParserXmlTagNames.WORKOUT_DAY) && _tempWorkout != null) {
            _tempWorkout.setDay(Integer.parseInt(_tempVal));
        } else if (qName.equalsIgnoreCase(ParserXmlTagNames.WORKOUT_TYPE) && _tempWorkout != null) {
            _tempWorkout.setWorkoutType(_tempVal);
        } else if (qName.equalsIgnoreCase(ParserXmlTagNames.WORKOUT_LEVEL) && _tempWorkout != null) {
            _tempWorkout.setWorkoutLevel(_tempVal);
        } else if (qName.equalsIgnoreCase(ParserXmlTagNames.WORKOUT_GENDER) && _tempWorkout != null) {
            _tempWorkout.setGender(_tempVal);
        } else if (qName.equalsIgnoreCase(ParserXmlTagNames.EXERCISE_NAME) && _tempExercise != null) {
            _tempExercise.setName(_tempVal);
        } else if (qName.equalsIgnoreCase(ParserXmlTagNames.EXERCISE_SETS) && _tempExercise != null) {
            _tempExercise.setSets(_tempVal);
        } else if (qName.equalsIgnoreCase(ParserXmlTagNames.EXERCISE_REPS) && _tempExercise != null) {
            _tempExercise.setReps(_tempVal);
        } else if (qName.equalsIgnoreCase(ParserXmlTagNames.EXERCISE_REST) && _tempExercise != null) {
            _tempExercise.setRest(_tempVal);
        } else if (qName.equalsIgnoreCase(ParserXmlTagNames.EXERCISE_INSTRUCTIONS) && _tempExercise != null) {
            _tempExercise.setSetupInstructions(_tempVal);
        } else if (qName.equalsIgnoreCase(ParserXmlTagNames.IMAGE_URL) && _tempExercise != null) {
            _tempExercise.setImageUrl(_tempVal);
        }
    }

    /**
     * Returns the live list itself, holding the results of every parse made with this instance.
     */
    public List<Workout> getWorkouts() {
        return _workouts;
    }

}
