/*
 * Downloads the menu XML for a gender and week and builds Menu objects from it with a SAX handler.
 * parseDocument fetches the feed and turns connection failures, non-200 replies and XML or number
 * errors into ServiceException. It then parses the body with this object as the callback.
 * startElement creates an object for each opening tag and records which meal time is open, and
 * characters collects element text. endElement attaches finished objects to their parent and
 * assigns text values to the open menu, recipe or ingredient. The _temp fields hold one open
 * object per level, so recipes must sit inside a meal time, ingredients inside a recipe and all of
 * them inside a menu.
 */
package com.rallavel.favao.api;

import com.rallavel.favao.api.domain.Ingredient;
import com.rallavel.favao.api.domain.MealTime;
import com.rallavel.favao.api.domain.Menu;
import com.rallavel.favao.api.domain.Recipe;
import com.rallavel.favao.api.enums.ScheduleType;
import com.rallavel.favao.api.enums.ServiceError;
import com.rallavel.favao.task.ServiceException;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MealsParser extends DefaultHandler {
  /**
   * Records the meal-time tag opened most recently, and endElement uses it to route each finished
   * recipe. It stays set after that tag closes, until another meal-time tag opens.
   */
  private MealTimes _currentMealTime;

  /**
   * Cleared at every start tag and appended by characters, so for a leaf element it holds the
   * element's full text even when SAX splits it.
   */
  private String _tempVal;

  // to maintain context
  private Menu _tempMenu;
  private MealTime _tempMetabolicBooster;
  private MealTime _tempBreakfast;
  private MealTime _tempPowerSnack;
  private MealTime _tempLunch;
  private MealTime _tempEnergySnack;
  private MealTime _tempDinner;
  private Recipe _tempRecipe;
  private Ingredient _tempIngredient;

  /**
   * Gains one entry per closing menu tag and is never cleared, so parsing twice with one instance
   * returns menus from both documents.
   */
  List<Menu> _menus;

  private enum MealTimes {
    METABOLIC_BOOSTER, BREAKFAST, POWER_SNACK, LUNCH, ENERGY_SNACK, DINNER;
  }

  public MealsParser() {
    _menus = new ArrayList<Menu>();
  }

  /**
   * With gender "Female" and week "2", the query becomes "?gender=female&week=2" after the base
   * URL, which serverUrl may rewrite. Only the gender is lowercased, and neither value is
   * URL-encoded.
   */
  public void parseDocument(String gender, String week) {
    HttpGet uri = new HttpGet(String.format(
        ParserXmlTagNames.MEALS_URL, NetworkUtilities.serverUrl(ParserXmlTagNames.MEALS_BASE_URL),
        gender.toLowerCase(), week));

    DefaultHttpClient client = new DefaultHttpClient();

    HttpResponse response;
    StatusLine status;
    try {
      response = client.execute(uri);
      status = response.getStatusLine();
    } catch (Exception e) {
      // Any failure in sending the request or reading the status, such as an unknown host or a
      // timeout, is reported as SERVICE_UNAVAILABLE.
      throw new ServiceException(ServiceError.SERVICE_UNAVAILABLE, "Connection error: "
          + e.getMessage());
    }

    // With a null status nothing is parsed and no exception is thrown, so getMenus stays empty.
    if (status != null) {
      if(status.getStatusCode() == HttpStatus.SC_OK) {
        // get a factory
        SAXParserFactory spf = SAXParserFactory.newInstance();
        // Turns off external entities and external DTD loading so the parser does not fetch
        // outside resources named in the response.
        disableFeature(spf, "http://xml.org/sax/features/external-general-entities");
        disableFeature(spf, "http://xml.org/sax/features/external-parameter-entities");
        disableFeature(spf, "http://apache.org/xml/features/nonvalidating/load-external-dtd");
        try {

          // The response stream is consumed by parse; the finally block shuts the connection down
          // whether parsing succeeds or fails.
          InputStream inputStream = response.getEntity().getContent();
          // get a new instance of parser
          SAXParser sp = spf.newSAXParser();
          // parse the file and also register this class for call backs
          sp.parse(inputStream, this);
        } catch (Exception e) {
          e.printStackTrace();
          // Also catches NumberFormatException from the callbacks, so a non-numeric id or amount
          // is reported as INVALID_DATA.
          throw new ServiceException(ServiceError.INVALID_DATA, "An error occurred with the xml: "
              + e.getMessage());
        } finally {
          client.getConnectionManager().shutdown();
        }
      } else {
        client.getConnectionManager().shutdown();
        // For example a 404 reply becomes SERVICE_NOT_FOUND, with the status line in the message.
        throw new ServiceException(ServiceError.SERVICE_NOT_FOUND,
                             "HTTP error, invalid server status code: " + response.getStatusLine());
      }
    }
  }

  /**
   * setFeature throws for features a parser does not know; ignoring that lets parsing go on with
   * the parser's defaults.
   */
  private static void disableFeature(SAXParserFactory spf, String feature) {
    try {
      spf.setFeature(feature, false);
    } catch (Exception e) {
      // feature not supported by this parser implementation
    }
  }

  @Override
  public void startElement(String uri, String localName, String qName, Attributes attributes)
      throws SAXException {
    _tempVal = "";
    // Tag names are matched case-insensitively against qName. A missing node_id attribute gives
    // null, and Integer.parseInt throws on it.
    if (qName.equalsIgnoreCase(ParserXmlTagNames.MENU)) {
      _tempMenu = new Menu();
      _tempMenu.setMenuId(Integer.parseInt(attributes.getValue(ParserXmlTagNames.MENU_ID)));
      _tempMetabolicBooster = null;
      _tempPowerSnack = null;
      _tempLunch = null;
      _tempEnergySnack = null;
      _tempDinner = null;
      _tempRecipe = null;
      _tempIngredient = null;
    } else if (qName.equalsIgnoreCase(ParserXmlTagNames.MENU_METABOLIC_BOOSTER)) {
      // Each meal-time tag creates a MealTime with its schedule code and the open menu's id, so a
      // menu must already be open. It also clears any recipe and ingredient left from the previous
      // meal time.
      _tempMetabolicBooster = new MealTime();
      _tempMetabolicBooster.setScheduleTypeCode(ScheduleType.MetabolicBooster.getCode());
      _tempMetabolicBooster.setMenuId(_tempMenu.getMenuId());
      _currentMealTime = MealTimes.METABOLIC_BOOSTER;
      _tempRecipe = null;
      _tempIngredient = null;
    } else if (qName.equalsIgnoreCase(ParserXmlTagNames.MENU_BREAKFAST)) {
      _tempBreakfast = new MealTime();
      _tempBreakfast.setScheduleTypeCode(ScheduleType.Breakfast.getCode());
      _tempBreakfast.setMenuId(_tempMenu.getMenuId());
      _currentMealTime = MealTimes.BREAKFAST;
      _tempRecipe = null;
      _tempIngredient = null;
    } else if (qName.equalsIgnoreCase(ParserXmlTagNames.MENU_POWER_SNACK)) {
      _tempPowerSnack = new MealTime();
      _tempPowerSnack.setScheduleTypeCode(ScheduleType.PowerSnack.getCode());
      _tempPowerSnack.setMenuId(_tempMenu.getMenuId());
      _currentMealTime = MealTimes.POWER_SNACK;
      _tempRecipe = null;
      _tempIngredient = null;
    } else if (qName.equalsIgnoreCase(ParserXmlTagNames.MENU_LUNCH)) {
      _tempLunch = new MealTime();
      _tempLunch.setScheduleTypeCode(ScheduleType.Lunch.getCode());
      _tempLunch.setMenuId(_tempMenu.getMenuId());
      _currentMealTime = MealTimes.LUNCH;
      _tempRecipe = null;
      _tempIngredient = null;
    } else if (qName.equalsIgnoreCase(ParserXmlTagNames.MENU_ENERGY_SNACK)) {
      _tempEnergySnack = new MealTime();
      _tempEnergySnack.setScheduleTypeCode(ScheduleType.EnergySnack.getCode());
      _tempEnergySnack.setMenuId(_tempMenu.getMenuId());
      _currentMealTime = MealTimes.ENERGY_SNACK;
      _tempRecipe = null;
      _tempIngredient = null;
    } else if (qName.equalsIgnoreCase(ParserXmlTagNames.MENU_DINNER)) {
      _tempDinner = new MealTime();
      _tempDinner.setScheduleTypeCode(ScheduleType.Dinner.getCode());
      _tempDinner.setMenuId(_tempMenu.getMenuId());
      _currentMealTime = MealTimes.DINNER;
      _tempRecipe = null;
      _tempIngredient = null;
    } else if (qName.equalsIgnoreCase(ParserXmlTagNames.MENU_RECIPE)) {
      // The recipe id comes from the node_id attribute on the recipe tag itself.
      _tempRecipe = new Recipe();
      _tempRecipe.setRecipeId(Integer.parseInt(attributes.getValue(ParserXmlTagNames.MENU_RECIPE_ID)));
      _tempIngredient = null;
    } else if (qName.equalsIgnoreCase(ParserXmlTagNames.MENU_INGREDIENT)) {
      _tempIngredient = new Ingredient();
    }
  }

  @Override
  public void characters(char[] ch, int start, int length) throws SAXException {
    // Appends because SAX may deliver one element's text in several chunks.
    _tempVal += new String(ch, start, length);
  }

  @Override
  public void endElement(String uri, String localName, String qName) throws SAXException {
    if (qName.equalsIgnoreCase(ParserXmlTagNames.MENU)) {
      // A menu joins the list only when its closing tag is reached.
      _menus.add(_tempMenu);
    } else if (qName.equalsIgnoreCase(ParserXmlTagNames.MENU_METABOLIC_BOOSTER)) {
      _tempMenu.getMealTimes().add(_tempMetabolicBooster);
    } else if (qName.equalsIgnoreCase(ParserXmlTagNames.MENU_BREAKFAST)) {
      _tempMenu.getMealTimes().add(_tempBreakfast);
    } else if (qName.equalsIgnoreCase(ParserXmlTagNames.MENU_POWER_SNACK)) {
      _tempMenu.getMealTimes().add(_tempPowerSnack);
    } else if (qName.equalsIgnoreCase(ParserXmlTagNames.MENU_LUNCH)) {
      _tempMenu.getMealTimes().add(_tempLunch);
    } else if (qName.equalsIgnoreCase(ParserXmlTagNames.MENU_ENERGY_SNACK)) {
      _tempMenu.getMealTimes().add(_tempEnergySnack);
    } else if (qName.equalsIgnoreCase(ParserXmlTagNames.MENU_DINNER)) {
      _tempMenu.getMealTimes().add(_tempDinner);
    } else if (qName.equalsIgnoreCase(ParserXmlTagNames.MENU_RECIPE)) {
      // The recipe goes to whichever meal time was opened last, as recorded in _currentMealTime.
      switch (_currentMealTime) {
        case METABOLIC_BOOSTER:
          _tempMetabolicBooster.addMeal(_tempRecipe);
          break;
        case BREAKFAST:
          _tempBreakfast.addMeal(_tempRecipe);
          break;
        case POWER_SNACK:
          _tempPowerSnack.addMeal(_tempRecipe);
          break;
        case LUNCH:
          _tempLunch.addMeal(_tempRecipe);
          break;
        case ENERGY_SNACK:
          _tempEnergySnack.addMeal(_tempRecipe);
          break;
        case DINNER:
          _tempDinner.addMeal(_tempRecipe);
          break;
      }
    } else if (qName.equalsIgnoreCase(ParserXmlTagNames.MENU_INGREDIENT)) {
      // Attached on close, after the name, quantity, unit and weight child tags have filled it.
      _tempRecipe.addIngredient(_tempIngredient);
    }
    // Menu Tags
    else if (qName.equalsIgnoreCase(ParserXmlTagNames.MENU_WEEK) && _tempMenu != null) {
      // Integer.parseInt does not trim, so surrounding whitespace in the text makes it throw.
      _tempMenu.setWeek(Integer.parseInt(_tempVal));
    } else if (qName.equalsIgnoreCase(ParserXmlTagNames.MENU_GENDER) && _tempMenu != null) {
      _tempMenu.setGender(_tempVal);
    }
    // Recipe tags
    else if (qName.equalsIgnoreCase(ParserXmlTagNames.MENU_RECIPE_TITLE) && _tempRecipe != null) {
      _tempRecipe.setTitle(_tempVal);
    } else if (qName.equalsIgnoreCase(ParserXmlTagNames.MENU_RECIPE_INSTRUCTIONS)
        && _tempRecipe != null) {
      _tempRecipe.setInstructions(_tempVal);
    } else if (qName.equalsIgnoreCase(ParserXmlTagNames.MENU_RECIPE_CALORIES) && _tempRecipe != null) {
      _tempRecipe.setCalories(Integer.parseInt(_tempVal));
    } else if (qName.equalsIgnoreCase(ParserXmlTagNames.MENU_RECIPE_PROTEIN) && _tempRecipe != null) {
      _tempRecipe.setProtein(Integer.parseInt(_tempVal));
    } else if (qName.equalsIgnoreCase(ParserXmlTagNames.MENU_RECIPE_FAT) && _tempRecipe != null) {
      _tempRecipe.setFat(Integer.parseInt(_tempVal));
    } else if (qName.equalsIgnoreCase(ParserXmlTagNames.MENU_RECIPE_CARBS) && _tempRecipe != null) {
      _tempRecipe.setCarbs(Integer.parseInt(_tempVal));
    } else if (qName.equalsIgnoreCase(ParserXmlTagNames.MENU_RECIPE_RECIPE_TYPE)
        && _tempRecipe != null) {
      // True only for the text "cleanse" in any letter case; every other value sets false.
      _tempRecipe.setIsCleanse(_tempVal.equalsIgnoreCase("cleanse"));
    } else if (qName.equalsIgnoreCase(ParserXmlTagNames.MENU_RECIPE_IMAGE_URL)
        && _tempRecipe != null) {
      _tempRecipe.setImageUrl(_tempVal);
    }
    // Ingredient tags
    else if (qName.equalsIgnoreCase(ParserXmlTagNames.MENU_INGREDIENT_NAME)
        && _tempIngredient != null) {
      _tempIngredient.setName(_tempVal);
    } else if (qName.equalsIgnoreCase(ParserXmlTagNames.MENU_INGREDIENT_QUANTITY)
        && _tempIngredient != null) {
      // Parsed as a double, so fractional amounts such as "0.5" are kept.
      _tempIngredient.setQuantity(Double.parseDouble(_tempVal));
    } else if (qName.equalsIgnoreCase(ParserXmlTagNames.MENU_INGREDIENT_UNIT)
        && _tempIngredient != null) {
      _tempIngredient.setUnit(_tempVal);
    } else if (qName.equalsIgnoreCase(ParserXmlTagNames.MENU_INGREDIENT_WEIGHT)
        && _tempIngredient != null) {
      // The weight tag's integer is stored as the ingredient's display sequence.
      _tempIngredient.setDisplaySequence(Integer.parseInt(_tempVal));
    }
  }

  /**
   * Returns the live list, not a copy.
   */
  public List<Menu> getMenus() {
    return _menus;
  }

}
