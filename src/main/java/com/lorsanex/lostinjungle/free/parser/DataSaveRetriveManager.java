/*
 * Saves the state of a paused game to one XML file in the app's private files directory and reads
 * it back into static fields. saveDataToFile writes timer and hint flags, level and scene from
 * GameData, counts and text values from this class's statics, then one dict element per found and
 * per not-found item. retriveSavedDataFromFile feeds the file to the nested SAX handler, which
 * assigns each element's trimmed text back to the same fields and rebuilds the item lists, then
 * deletes the file. shouldResumePreviousGame only checks that the file exists, while both instance
 * file methods need the folder path and lists that the constructor sets.
 */
package com.lorsanex.lostinjungle.free.parser;

import android.content.Context;
import android.util.Log;

import com.lorsanex.lostinjungle.free.data.GameData;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Properties;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

public class DataSaveRetriveManager {
    
    /**
     * The presence of this file alone marks a resumable game; see shouldResumePreviousGame.
     */
    private static final String TEMP_FILE_NAME = "saved_data.xml";
    private static final String STRING_GAME_LEVEL = "game_level";
    private static final String STRING_SCENE_POSITION = "scene_position";
    private static final String STRING_MAX_OBJECT_COUNT = "max_obj_count";
    private static final String STRING_TIMER_VALUE_WHEN_PAUSED = "timer_when_paused";
    private static final String STRING_COUNTER_FOR_HINT_WHEN_PAUSED = "hint_counter_when_paused";
    private static final String STRING_RESTART_TIMER_FLAG = "restart_timer_flag";
    private static final String STRING_ACTIVATE_HINT_TIME_FLAG = "activate_hint_flag";
    private static final String STRING_PAUSED_WHILE_HINT_FLAG = "paused_while_hint_flag";
    /**
     * Written as the first child of each dict so the parser knows which list the item belongs in.
     */
    private static final String STRING_ALREADY_FOUND_TAG = "is_found";
    private static final String STRING_TRUE = Boolean.TRUE.toString();
    private static final String STRING_FALSE = Boolean.FALSE.toString();
    /**
     * Set by the constructor from the context's files directory; null until then.
     */
    private static String ROOT_FOLDER = null;
    
    public static Context context;
    /**
     * Both item lists are written by saveDataToFile and refilled by the parser.
     */
    public static ArrayList<ParsePixels.Item> notFoundObjList;
    public static ArrayList<ParsePixels.Item> foundObjList;
    public static Boolean pausedWhileHintFlag;
    public static int timerWhenPaused;
    public static int hintCounterWhenPaused;
    public static int maxObjectCount;
    public static int zoomCount;
    
    public static int goldCount;
    public static int fruitCount;
    public static int animCount;
    public static int necesCount;
    /**
     * Written as element text and restored trimmed, so leading or trailing whitespace in these
     * values is not kept.
     */
    public static String animalVal;
    public static String fruitVal;
    public static String necessVal;
    public static String goldVal;

    
    /**
     * Replaces both shared item lists with empty ones, so items set before construction are
     * dropped.
     */
    public DataSaveRetriveManager(Context context) {
         DataSaveRetriveManager.context = context;
         notFoundObjList = new ArrayList<ParsePixels.Item>();
         foundObjList = new ArrayList<ParsePixels.Item>();
         ROOT_FOLDER = context.getFilesDir().getPath();
    }
    
    private String getStartTag(String tag_val) {
        return "<"+tag_val+">";
    }
    
    /**
     * End tags carry a newline so the file has one element per line; the parser trims that
     * whitespace away again.
     */
    private String getEndTag(String tag_val) {
        return "</"+tag_val+">\n";
    }
    
    /**
     * Writes the whole document inside a single item root; the parser matches elements by name, so
     * only the nesting of fields inside each dict matters, not the order of the top-level
     * elements.
     */
    public void saveDataToFile() {
        String filePathToSave = ROOT_FOLDER + File.separator + TEMP_FILE_NAME;
        File fileToSave = new File(filePathToSave);
        // Any earlier save is removed before writing.
        if (fileToSave.exists()) {
            fileToSave.delete();
        }
        // Exceptions are printed, not rethrown, so callers get no sign that the save failed.
        try {
                   FileOutputStream outputStream = new FileOutputStream(filePathToSave);
                   BufferedOutputStream bos = new BufferedOutputStream(outputStream);
                   
                   bos.write(getStartTag("item").getBytes());
                     
                     StringBuilder sb = new StringBuilder();
                     sb.append(getStartTag(STRING_RESTART_TIMER_FLAG));
                     sb.append(GameData.restartTimer.toString());
                     sb.append(getEndTag(STRING_RESTART_TIMER_FLAG));
                     bos.write(sb.toString().getBytes());
                     
                     sb = new StringBuilder();
                     sb.append(getStartTag(STRING_ACTIVATE_HINT_TIME_FLAG));
                     sb.append(GameData.activateHintTimer.toString());
                     sb.append(getEndTag(STRING_ACTIVATE_HINT_TIME_FLAG));
                     bos.write(sb.toString().getBytes());
                     
                     sb = new StringBuilder();
                     sb.append(getStartTag(STRING_PAUSED_WHILE_HINT_FLAG));
                     sb.append(pausedWhileHintFlag.toString());
                     sb.append(getEndTag(STRING_PAUSED_WHILE_HINT_FLAG));
                     bos.write(sb.toString().getBytes());
                     
                     sb = new StringBuilder();
                     sb.append(getStartTag(STRING_GAME_LEVEL));
                     // Level and scene come from GameData through the context stored by the
                     // constructor.
                     sb.append(GameData.getGameLevel(context));
                     sb.append(getEndTag(STRING_GAME_LEVEL));
                     bos.write(sb.toString().getBytes());
                     
                     sb = new StringBuilder();
                     sb.append(getStartTag(STRING_SCENE_POSITION));
                     sb.append(GameData.getScenePosition(context));
                     sb.append(getEndTag(STRING_SCENE_POSITION));
                     bos.write(sb.toString().getBytes());
                     
                     sb = new StringBuilder();
                     sb.append(getStartTag(STRING_MAX_OBJECT_COUNT));
                     sb.append(maxObjectCount);
                     sb.append(getEndTag(STRING_MAX_OBJECT_COUNT));
                     bos.write(sb.toString().getBytes());
                     
                     sb = new StringBuilder();
                     sb.append(getStartTag(STRING_TIMER_VALUE_WHEN_PAUSED));
                     sb.append(GameData.timeWhenPaused);
                     sb.append(getEndTag(STRING_TIMER_VALUE_WHEN_PAUSED));
                     bos.write(sb.toString().getBytes());
                     
                     sb = new StringBuilder();
                     sb.append(getStartTag(STRING_COUNTER_FOR_HINT_WHEN_PAUSED));
                     sb.append(GameData.counterForHintTime);
                     sb.append(getEndTag(STRING_COUNTER_FOR_HINT_WHEN_PAUSED));
                     bos.write(sb.toString().getBytes());
                     

                   // Tag names from here on are literals; the parser compares names ignoring case,
                   // so they must match those in endElement apart from case.
                   sb = new StringBuilder();
                   sb.append(getStartTag("zoom_count"));
                  sb.append(zoomCount);
                  sb.append(getEndTag("zoom_count"));
                   bos.write(sb.toString().getBytes());

                   
                   sb = new StringBuilder();
                   sb.append(getStartTag("Fruit_count"));
                  sb.append(fruitCount);
                  sb.append(getEndTag("Fruit_count"));
                   bos.write(sb.toString().getBytes());
                   
                   sb = new StringBuilder();
                   sb.append(getStartTag("Animal_count"));
                  sb.append(animCount);
                  sb.append(getEndTag("Animal_count"));
                   bos.write(sb.toString().getBytes());                   
                   
                   sb = new StringBuilder();
                   sb.append(getStartTag("Necessity_count"));
                  sb.append(necesCount);
                  sb.append(getEndTag("Necessity_count"));
                   bos.write(sb.toString().getBytes());
                   
                   
                   sb = new StringBuilder();
                   sb.append(getStartTag("Gold_count"));
                  sb.append(goldCount);
                  sb.append(getEndTag("Gold_count"));
                   bos.write(sb.toString().getBytes());
                   
                   
                   // Fruit and Fruit_count are separate elements; the parser compares whole names,
                   // so the two never clash.
                   sb = new StringBuilder();
                   sb.append(getStartTag("Fruit"));
                  sb.append(fruitVal);
                  sb.append(getEndTag("Fruit"));
                   bos.write(sb.toString().getBytes());
                   
                   sb = new StringBuilder();
                   sb.append(getStartTag("Animal"));
                  sb.append(animalVal);
                  sb.append(getEndTag("Animal"));
                   bos.write(sb.toString().getBytes());
                   
                   sb = new StringBuilder();
                   sb.append(getStartTag("Necessity"));
                  sb.append(necessVal);
                  sb.append(getEndTag("Necessity"));
                   bos.write(sb.toString().getBytes());
                   
                   sb = new StringBuilder();
                   sb.append(getStartTag("Gold"));
                  sb.append(goldVal);
                  sb.append(getEndTag("Gold"));
                   bos.write(sb.toString().getBytes());
                   
                   
                   
                   // Found items are written first, then not-found; each dict carries its own
                   // is_found flag, so the parser sorts them by that flag rather than by position.
                   writeObjectListData(bos, true);
                   writeObjectListData(bos, false);
                   
                   bos.write(getEndTag("item").getBytes());
                   
                   // Closing the buffered stream flushes its remaining bytes to the file.
                   try {
                        bos.close();
                        outputStream.close();
                     } catch (IOException e) {
                        e.printStackTrace();
                     }
               
           } catch (Exception e) {
                e.printStackTrace();
           }
        
    }
    
    /**
     * Writes one dict per item of the chosen list with is_found, object and the four bounds taken
     * from item.lists; an empty list writes nothing.
     */
    private void writeObjectListData (BufferedOutputStream bos, boolean isFoundObjectList) throws IOException{
        
        ArrayList<ParsePixels.Item> objectList;
        if (isFoundObjectList) {
            objectList = foundObjList;
        }else {
            objectList = notFoundObjList;
        }
        
        // The flag is the same for every item of one list: true for found items, false for the
        // rest.
        String found_tag_value;
        if (isFoundObjectList) {
            found_tag_value = STRING_TRUE;
        }else {
            found_tag_value = STRING_FALSE;
        }
        
        for (int i=0; i<objectList.size(); i++) {
            bos.write(getStartTag("dict").getBytes());

            StringBuilder sb = new StringBuilder();
            sb.append(getStartTag(STRING_ALREADY_FOUND_TAG));
            sb.append(found_tag_value);
            sb.append(getEndTag(STRING_ALREADY_FOUND_TAG));
            bos.write(sb.toString().getBytes());

            ParsePixels.Item item = objectList.get(i);

            sb = new StringBuilder();
            sb.append(getStartTag("object"));
            // A key missing from lists is appended as the text null.
            sb.append(item.lists.get("object"));
            sb.append(getEndTag("object"));
            bos.write(sb.toString().getBytes());

            sb = new StringBuilder();
            sb.append(getStartTag("xMax"));
            sb.append(item.lists.get("xMax"));
            sb.append(getEndTag("xMax"));
            bos.write(sb.toString().getBytes());

            sb = new StringBuilder();
            sb.append(getStartTag("xMin"));
            sb.append(item.lists.get("xMin"));
            sb.append(getEndTag("xMin"));
            bos.write(sb.toString().getBytes());

            sb = new StringBuilder();
            sb.append(getStartTag("yMax"));
            sb.append(item.lists.get("yMax"));
            sb.append(getEndTag("yMax"));
            bos.write(sb.toString().getBytes());

            sb = new StringBuilder();
            sb.append(getStartTag("yMin"));
            sb.append(item.lists.get("yMin"));
            sb.append(getEndTag("yMin"));
            bos.write(sb.toString().getBytes());

            bos.write(getEndTag("dict").getBytes());
        }
    }
    
    /**
     * Does nothing when no save exists. Parse errors are caught inside the parser, fields set
     * before the failing element keep their new values, and the file is deleted once found whether
     * or not parsing succeeded.
     */
    public void retriveSavedDataFromFile() {
        String filePathToRetrive = ROOT_FOLDER + File.separator + TEMP_FILE_NAME;
        File fileToRetrive = new File(filePathToRetrive);
        if (fileToRetrive.exists()) {
            try {
                InputStream inputStream = new FileInputStream(filePathToRetrive);
                RetreiveParser parser = new RetreiveParser();
                parser.parseStream(inputStream);
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // After this, shouldResumePreviousGame returns false, so a save is restored at most
            // once.
            fileToRetrive.delete();
        }
    }
    
    /**
     * SAX handler: startElement opens a new item for each dict, characters collects text, and
     * endElement stores that text in the field matching the closing element's name.
     */
    private static class RetreiveParser extends DefaultHandler {
    
        /**
         * The item of the dict currently open; null before the first dict.
         */
        private ParsePixels.Item item = null;
        private boolean isFoundObjectItem;
        /**
         * Holds all text seen since the previous end tag, including the newline written after it,
         * which is why every read trims it.
         */
        private StringBuilder text = new StringBuilder();
        
        /**
         * Only foundObjList is replaced here; notFoundObjList keeps what the constructor left in
         * it, and parsed not-found items are appended to it.
         */
        public RetreiveParser () {
             DataSaveRetriveManager.foundObjList = new ArrayList<ParsePixels.Item>();
        }
        public void parseStream(InputStream inputStream) {
            try {
             SAXParserFactory spf = SAXParserFactory.newInstance();
             // With namespace awareness on, the parser fills localName, which every handler method
             // matches on; without it localName can be empty.
             spf.setNamespaceAware(true);
                if (spf != null)
                    spf.newSAXParser().parse(inputStream,this);
            }catch (Exception e) {
               System.out.println("Exception while parsing saved data: \n"+e);
                e.printStackTrace();
            }finally {
             if(inputStream != null) {
                 try {
                     inputStream.close();
                 }catch(Exception e) {
                     Log.e("Exception","cannot close saved data inputStream..");
                 }
             }
            }
        }

        // external entities are never loaded from the saved data
        @Override
        public InputSource resolveEntity(String publicId, String systemId) {
            return new InputSource(new StringReader(""));
        }
        
        @Override
        public void startElement(String uri, String localName, String qName,
                Attributes attributes) {
            // Other elements need nothing at their start; their text is handled at the end tag.
            if (localName.equalsIgnoreCase("item")) {
                Log.d("DEBUG", "Retrieving saved data>found <item>");
            }else if (localName.equalsIgnoreCase("dict")){
                // Defaults to not found until the dict's is_found element says otherwise.
                isFoundObjectItem = false;
                item = new ParsePixels.Item();
            }
        }
        
        @Override
        public void endElement(String uri, String localName, String qName) {
            if (localName.equalsIgnoreCase("item")) {
                Log.d("DEBUG", "Retrieving saved data>found </item>");
            }else if (localName.equalsIgnoreCase(STRING_RESTART_TIMER_FLAG)) {
                // Text here is the newline left after the previous end tag plus the value, for
                // example a newline then false; trim leaves false, and Boolean.valueOf maps
                // anything other than true in any case to false.
                GameData.restartTimer = Boolean.valueOf(text.toString().trim());
            }else if (localName.equalsIgnoreCase(STRING_ACTIVATE_HINT_TIME_FLAG)) {
                GameData.activateHintTimer = Boolean.valueOf(text.toString().trim());
            }else if (localName.equalsIgnoreCase(STRING_PAUSED_WHILE_HINT_FLAG)) {
                pausedWhileHintFlag = Boolean.valueOf(text.toString().trim());
            }else if (localName.equalsIgnoreCase(STRING_GAME_LEVEL)) {
                // A non-numeric value makes parseInt throw, which ends the parse in parseStream
                // and leaves all later fields as they were.
                GameData.setGameLevel(context, Integer.parseInt(text.toString().trim()));
            }else if (localName.equalsIgnoreCase(STRING_MAX_OBJECT_COUNT)) {
                maxObjectCount = Integer.parseInt(text.toString().trim());
            }else if (localName.equalsIgnoreCase(STRING_SCENE_POSITION)) {
                GameData.setScenePosition(context, Integer.parseInt(text.toString().trim()));
            }else if (localName.equalsIgnoreCase(STRING_TIMER_VALUE_WHEN_PAUSED)) {
                GameData.timeWhenPaused = Integer.parseInt(text.toString().trim());
            }else if (localName.equalsIgnoreCase(STRING_COUNTER_FOR_HINT_WHEN_PAUSED)) {
                GameData.counterForHintTime = Integer.parseInt(text.toString().trim());
            }else if (localName.equalsIgnoreCase("zoom_count")) {
                zoomCount = Integer.parseInt(text.toString().trim());
            }else if (localName.equalsIgnoreCase("Animal_count")) {
                animCount = Integer.parseInt(text.toString().trim());
            }else if (localName.equalsIgnoreCase("Fruit_count")) {
                fruitCount = Integer.parseInt(text.toString().trim());
            }else if (localName.equalsIgnoreCase("Necessity_count")) {
                necesCount = Integer.parseInt(text.toString().trim());
            }else if (localName.equalsIgnoreCase("Gold_count")) {
                goldCount = Integer.parseInt(text.toString().trim());
            }else if (localName.equalsIgnoreCase(STRING_ALREADY_FOUND_TAG)) {
                // Any text other than true, in any case, files the item under not found.
                if(text.toString().trim().equalsIgnoreCase(STRING_TRUE)) {
                    isFoundObjectItem = true;
                }else {
                    isFoundObjectItem = false;
                }
            }else if (localName.equalsIgnoreCase("object")) {
                // object stays a String, while the four bounds are stored as Integers.
                item.lists.put("object", text.toString().trim());
            }else if (localName.equalsIgnoreCase("xMax")) {
                item.lists.put("xMax", Integer.parseInt(text.toString().trim()));
            }else if (localName.equalsIgnoreCase("xMin")) {
                item.lists.put("xMin", Integer.parseInt(text.toString().trim()));
            }else if (localName.equalsIgnoreCase("yMax")) {
                item.lists.put("yMax", Integer.parseInt(text.toString().trim()));
            }else if (localName.equalsIgnoreCase("yMin")) {
                item.lists.put("yMin", Integer.parseInt(text.toString().trim()));
            }else if (localName.equalsIgnoreCase("dict")) {
                if(isFoundObjectItem) {
                    foundObjList.add(item);
                }else {
                    notFoundObjList.add(item);
                }
            }else if (localName.equalsIgnoreCase("Animal")) {
                 animalVal = text.toString().trim();
            }else if (localName.equalsIgnoreCase("Fruit")) {
                 fruitVal = text.toString().trim();
            }else if (localName.equalsIgnoreCase("Necessity")) {
                 necessVal = text.toString().trim();
            }else if (localName.equalsIgnoreCase("Gold")) {
                 goldVal = text.toString().trim();
            }
            
            // reset the collected text for the next element
            text.setLength(0);
        }
        
        @Override
        public void characters(char ch[], int start, int length) {
         // SAX may deliver one element's text in several pieces, so the pieces are appended rather
         // than assigned.
         text.append(ch, start, length);
        }
        
        public static void _setProxy() throws IOException{
            Properties sysProperties = System.getProperties();
            sysProperties.put("proxyHost", "<Proxy IP Address>");
            sysProperties.put("proxyPort", "<Proxy Port Number>");
            System.setProperties(sysProperties);
        }
    }
    
    /**
     * Checks only that the file exists, not that it parses; static so it can run before any
     * instance is created.
     */
    public static boolean shouldResumePreviousGame(Context context) {
         String filePathToSave = context.getFilesDir().getPath() + File.separator + TEMP_FILE_NAME;
         File fileToSave = new File(filePathToSave);
         if (fileToSave.exists()) {
             Log.d("DEBUG", "Should resume previous game..Returning \"true\"..");
             return true; //load previous game state
         }else {
             Log.d("DEBUG", "Nothing to  resume from previous game..Returning \"false\"..");
             return false; //starts a new game
         }
    }
    
    /**
     * Removes a save without reading it; a missing file is ignored.
     */
    public static void  deleteSavedFile(Context context) {
        String filePathToSave = context.getFilesDir().getPath() + File.separator + TEMP_FILE_NAME;
        File fileToSave = new File(filePathToSave);
        if (fileToSave.exists()) {
            fileToSave.delete();
        }
    }
}
