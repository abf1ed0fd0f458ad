package com.brivetec.phonicsfun.helper;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.brivetec.phonicsfun.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Singleton that loads word lists from XML resources and picks a target word plus two distractors
 * for each level. Every list is null until init(Context) runs, so init must come before any other
 * call.
 */
public class PhonicsWordBank {

    private ArrayList<String> usedWords; //so that we do not repeat any
    private ArrayList<String> bWords; //a list of words that start with b
    private ArrayList<String> cWords; //a list of words that start with c
    private ArrayList<String> fWords; //a list of words that start with f
    private ArrayList<String> hWords; //a list of words that start with h
    private ArrayList<String> jWords; //a list of words that start with j
    private ArrayList<String> lWords; //a list of words that start with l
    private ArrayList<String> mWords; //a list of words that start with m
    /**
     * Words starting with a. It is also the fallback distractor pool in pickSameLetterChoices for
     * any first letter without its own list.
     */
    private ArrayList<String> aWords;
    private ArrayList<String> dWords; //a list of words that start with d
    private ArrayList<String> eWords; //a list of words that start with e
    private ArrayList<String> gWords; //a list of words that start with g
    private ArrayList<String> iWords; //a list of words that start with i
    private ArrayList<String> nWords; //a list of words that start with n
    private ArrayList<String> pWords; //a list of words that start with p
    private ArrayList<String> rWords; //a list of words that start with r
    private ArrayList<String> sWords; //a list of words that start with s
    private ArrayList<String> tWords; //a list of words that start with t
    private ArrayList<String> vWords; //a list of words that start with v
    private ArrayList<String> wWords; //a list of words that start with w
    private ArrayList<String> yWords; //a list of words that start with y
    private ArrayList<String> zWords; //a list of words that start with z
    private ArrayList<String> chWords; //a list of words that start with ch
    private ArrayList<String> shWords; //a list of words that start with sh
    private ArrayList<String> thWords; //a list of words that start with th
    private String currentWord; //the word we are working on
    private ArrayList<String> pictureWords; //all words that have a matching picture
    private ArrayList<String> letters; //all used letters to distract
    private HashMap<String, String> groups; //stored with letter to string conversions dependent on starting letter/sound
    private Context context;
    private ArrayList<WordList> levels; //a list of 16 levels of phonics words to use as a word list to remove words

    private static final PhonicsWordBank instance = new PhonicsWordBank();

    //private constructor
    private PhonicsWordBank(){
        currentWord = null;
    }

    //adds two distinct words from the sublist that differ from the current word
    private void addDistractors(ArrayList<String> sublist, ArrayList<String> container) {
        Random rand = new Random();

        String initialD, finalD;

        do {
            int index = rand.nextInt(sublist.size());
            initialD = sublist.get(index);
        } while (initialD.equalsIgnoreCase(currentWord));

        do {
            int index2 = rand.nextInt(sublist.size());
            finalD = sublist.get(index2);
        } while (initialD.equalsIgnoreCase(finalD) || currentWord.equalsIgnoreCase(finalD));

        container.add(initialD);
        container.add(finalD);
    }

    public static PhonicsWordBank getInstance() {
        return instance;
    }

    /**
     * Adds 26 single letters and 4 digraphs, 30 entries in all. Each call appends the full set
     * again; every entry repeats equally, so the pick odds stay the same.
     */
    private void buildLetters() {
        for (char c = 'a'; c <= 'z'; ++c) {
            letters.add(String.valueOf(c));
        }
        letters.add("ch");
        letters.add("sh");
        letters.add("ph");
        letters.add("th");
    }

    /**
     * Maps each first sound to a comma-joined list of picture words. For example, "ship", "shoe",
     * "sun" give "sh" -> "ship,shoe" and "s" -> "sun". Only sh, ch and th get digraph keys, so
     * "ph" words fall under "p". groups is never cleared, so a second call appends every word
     * again.
     */
    private void buildGroups() {
        for (int i = 0; i < pictureWords.size(); i++) {
            // An empty word here throws StringIndexOutOfBoundsException.
            String currStart = String.valueOf(pictureWords.get(i).charAt(0));
            if (pictureWords.get(i).startsWith("sh")) {
                if (groups.containsKey("sh")) {
                    String s = groups.get("sh");
                    s = s + "," + pictureWords.get(i);
                    groups.put("sh", s);
                } else {
                    groups.put("sh", pictureWords.get(i));
                }
            } else if (pictureWords.get(i).startsWith("ch")) {
                if (groups.containsKey("ch")) {
                    String s = groups.get("ch");
                    s = s + "," + pictureWords.get(i);
                    groups.put("ch", s);
                } else {
                    groups.put("ch", pictureWords.get(i));
                }
            } else if (pictureWords.get(i).startsWith("th")) {
                if (groups.containsKey("th")) {
                    String s = groups.get("th");
                    s = s + "," + pictureWords.get(i);
                    groups.put("th", s);
                } else {
                    groups.put("th", pictureWords.get(i));
                }
            } else {
                if (groups.containsKey(currStart)) {
                    String s = groups.get(currStart);
                    s = s + "," + pictureWords.get(i);
                    groups.put(currStart, s);
                } else {
                    groups.put(currStart, pictureWords.get(i));
                }
            }
        }
    }

    /**
     * Replaces the contents of resultList with the first attribute of every <word> element. Each
     * word is inserted at index 0, so the list ends up in reverse file order. On an I/O or parse
     * error, the list keeps whatever was read before the failure.
     */
    private void loadWords(int wordsId, ArrayList<String> resultList) {
        if (resultList != null) {
            resultList.clear();
        }
        // The parser is closed on every path.
        try (XmlResourceParser parser = context.getResources().getXml(wordsId)) {
            // Steps past START_DOCUMENT so the loop starts at the first real event.
            parser.next();
            int eventType = parser.getEventType();
            String s = null;
            while (eventType != XmlResourceParser.END_DOCUMENT) {
                if (eventType == XmlResourceParser.START_TAG) {
                    String name = parser.getName();
                    // The root tag of that file carries no word and is skipped.
                    if (name.equalsIgnoreCase("levelTwoWords")) {
                        //do nothing
                    } else if (resultList != null) {
                        if (name.equalsIgnoreCase("word")) {
                            s = parser.getAttributeValue(0);
                        }
                    }
                } else if (eventType == XmlResourceParser.END_TAG) {
                    String name = parser.getName();
                    if (name.equalsIgnoreCase("word")) {
                        if (s != null) {
                            // s is not reset after use, so a <word> end tag adds the most recently
                            // read value.
                            resultList.add(0, s);
                        }
                    }
                }
                eventType = parser.next();
            }
        } catch (IOException e) {

        } catch (XmlPullParserException e) {

        }
    }

    //will get a list of three words from the ch, sh, th list or any letter list
    private ArrayList<String> pickDigraphChoices(ArrayList<String> list) {
        Random rand = new Random();
        //get the current word we want to work on
        int listSize = list.size();
        if (listSize == 0) {
            return null;
        }
        int index = rand.nextInt(listSize);
        currentWord = list.get(index);
        // Picked words are removed from the level list, so they cannot come up again until the
        // level is reloaded or returnWord puts one back.
        list.remove(index);
        ArrayList<String> result = new ArrayList<String>();
        result.add(currentWord);
        usedWords.add(currentWord);

        char currentLetter = currentWord.charAt(0);
        String currentLetters;
        if (currentWord.startsWith("sh")) {
            //handle sh
            currentLetters = "sh";
        } else if (currentWord.startsWith("th")) {
            //handle th
            currentLetters = "th";
        } else if (currentWord.startsWith("ch")) {
            //handle ch
            currentLetters = "ch";
        } else {
            //handle regular letter
            currentLetters = String.valueOf(currentLetter);
        }
        //now to add two distractors
        ArrayList<String> subList = new ArrayList<String>();
        String s = groups.get(currentLetters);
        String[] sArray = s.split(",");
        for (String s1 : sArray) {
            subList.add(s1);
        }
        addDistractors(subList, result);
        subList.clear();

        return result;
    }

    /*
		Picks a word and returns it along with two distractors that have the same goal letter but different word
	*/
    private ArrayList<String> pickSameLetterChoices(ArrayList<String> list) {
        Random rand = new Random();
        //get the current word we want to work on
        int listSize = list.size();
        if (listSize == 0) {
            return null;
        }
        int index = rand.nextInt(listSize);
        currentWord = list.get(index);
        list.remove(index);
        usedWords.add(currentWord);
        ArrayList<String> result = new ArrayList<String>();
        result.add(currentWord);

        char currentLetter = currentWord.charAt(0);
        ArrayList<String> subList = null;
        //now we pick two random choices that have the same goal letter as the current word but choices are different words
        if (currentWord.startsWith("th")) {
            //handle th
            subList = thWords;
        } else if (currentWord.startsWith("ch")) {
            //handle ch
            subList = chWords;
        } else if (currentWord.startsWith("sh")) {
            //handle sh
            subList = shWords;
        } else {
            //handle regular letters
            switch (currentLetter) {
                case 'b': //b group
                    subList = bWords;
                    break;
                case 'f': //f group
                    subList = fWords;
                    break;
                case 'm': //m group
                    subList = mWords;
                    break;
                case 'c': //c group
                    subList = cWords;
                    break;
                case 'h': //h group
                    subList = hWords;
                    break;
                case 'l': //l group
                    subList = lWords;
                    break;
                case 'd': //d group
                    subList = dWords;
                    break;
                case 'i': //i group
                    subList = iWords;
                    break;
                case 'p': //p group
                    subList = pWords;
                    break;
                case 'e': //e group
                    subList = eWords;
                    break;
                case 'g': //g group
                    subList = gWords;
                    break;
                case 'j': //j group
                    subList = jWords;
                    break;
                case 'n': //n group
                    subList = nWords;
                    break;
                case 's': //s group
                    subList = sWords;
                    break;
                case 't': //t group
                    subList = tWords;
                    break;
                case 'w': //w group
                    subList = wWords;
                    break;
                case 'r': //r group
                    subList = rWords;
                    break;
                case 'v': //v group
                    subList = vWords;
                    break;
                case 'y': //y group
                    subList = yWords;
                    break;
                case 'z': //z group
                    subList = zWords;
                    break;
                default: //a group and any other letter
                    subList = aWords;
                    break;
            }
        }

        addDistractors(subList, result);
        return result;
    }

    /*
	This method will remove a word from a list
	*/
    private void removeWord(String word, ArrayList<String> list) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).equals(word)) {
                list.remove(i);
                break;
            }
        }
    }

    public void clearUsedWords() {
        usedWords.clear();
    }

    public String getCurrentWord() {
        return currentWord;
    }

    //pre-loads all the word lists
    public void loadAllWords() {
        loadWords(R.xml.awords, aWords);
        loadWords(R.xml.pictures, pictureWords);
        buildGroups();
        loadWords(R.xml.bwords, bWords);
        loadWords(R.xml.cwords, cWords);
        loadWords(R.xml.dwords, dWords);
        loadWords(R.xml.ewords, eWords);
        loadWords(R.xml.fwords, fWords);
        loadWords(R.xml.gwords, gWords);
        loadWords(R.xml.hwords, hWords);
        loadWords(R.xml.iwords, iWords);
        loadWords(R.xml.jwords, jWords);
        loadWords(R.xml.lwords, lWords);
        loadWords(R.xml.mwords, mWords);
        loadWords(R.xml.nwords, nWords);
        loadWords(R.xml.pwords, pWords);
        loadWords(R.xml.rwords, rWords);
        loadWords(R.xml.swords, sWords);
        loadWords(R.xml.twords, tWords);
        loadWords(R.xml.vwords, vWords);
        loadWords(R.xml.wwords, wWords);
        loadWords(R.xml.ywords, yWords);
        loadWords(R.xml.zwords, zWords);
        loadWords(R.xml.ch_words, chWords);
        loadWords(R.xml.sh_words, shWords);
        loadWords(R.xml.th_words, thWords);
    }

    /**
     * levelNumber must be 1 to 16. Anything else makes levels.get throw before the switch runs.
     * The letters distractor pool used by pickFirstSoundChoices is only filled here.
     */
    public void loadLevel(int levelNumber) {
        ArrayList<String> words = levels.get(levelNumber - 1).getWords();
        int wordsId = -1;
        switch (levelNumber) {
            case 1:
                wordsId = R.xml.ph_level_one_words;
                loadWords(wordsId, words);
                break;
            case 2:
                wordsId = R.xml.ph_level_two_words;
                loadWords(wordsId, words);
                break;
            case 3:
                wordsId = R.xml.ph_level_three_words;
                loadWords(wordsId, words);
                break;
            case 4:
                wordsId = R.xml.level_four_words;
                loadWords(wordsId, words);
                break;
            case 5:
                wordsId = R.xml.level_five_words;
                loadWords(wordsId, words);
                break;
            case 6:
                wordsId = R.xml.level_six_words;
                loadWords(wordsId, words);
                break;
            case 7:
                wordsId = R.xml.level_seven_words;
                loadWords(wordsId, words);
                break;
            case 8:
                wordsId = R.xml.level_eight_words;
                loadWords(wordsId, words);
                break;
            case 9:
                wordsId = R.xml.level_nine_words;
                loadWords(wordsId, words);
                break;
            case 10:
                wordsId = R.xml.level_ten_words;
                loadWords(wordsId, words);
                break;
            case 11:
                wordsId = R.xml.level_eleven_words;
                loadWords(wordsId, words);
                break;
            case 12:
                wordsId = R.xml.level_twelve_words;
                loadWords(wordsId, words);
                break;
            case 13:
                wordsId = R.xml.level_thirteen_words;
                loadWords(wordsId, words);
                break;
            case 14:
                wordsId = R.xml.level_fourteen_words;
                loadWords(wordsId, words);
                break;
            case 15:
                wordsId = R.xml.level_fifteen_words;
                loadWords(wordsId, words);
                break;
            case 16:
                wordsId = R.xml.level_sixteen_words;
                loadWords(wordsId, words);
                break;
        }
        //add all letters and digraphs to our letters arraylist for first sound distractors
        buildLetters();
    }

    /**
     * Every used word except the last is followed by a comma. For example, ["bat","cat","dog"]
     * gives "bat,cat,", and one or zero entries give "".
     */
    public String getUsedWords(int levelNumber) {
        String result = "";
        for (int i = 0; i < usedWords.size() - 1; i++) { //the very last entry is left out
            result = result + usedWords.get(i) + ",";
        }
        return result;
    }

    /*
	Picks a word and returns its first letter or digraph along with
	two different random letters as distractors
	*/
    public ArrayList<String> pickFirstSoundChoices(ArrayList<String> wordList) {
        Random rand = new Random();
        //get the current word we want to work on
        int listSize = wordList.size();
        if (listSize == 0) {
            return null;
        }
        int index = rand.nextInt(listSize);
        currentWord = wordList.get(index);
        wordList.remove(index);
        usedWords.add(currentWord);
        ArrayList<String> result = new ArrayList<String>();
        String theRightLetter = null;
        // Digraph checks come before the single-letter fallback so that "chip" yields "ch" rather
        // than "c".
        if (currentWord.startsWith("ch")) {
            theRightLetter = "ch";
        } else if (currentWord.startsWith("sh")) {
            theRightLetter = "sh";
        } else if (currentWord.startsWith("th")) {
            theRightLetter = "th";
        } else if (currentWord.startsWith("ph")) {
            theRightLetter = "ph";
        } else {
            theRightLetter = String.valueOf(currentWord.charAt(0));
        }
        result.add(theRightLetter); //first choice is the word with the correct letter or diagraph
        String s1, s2;
        do {
            int i1 = rand.nextInt(letters.size());
            s1 = letters.get(i1);
        } while (s1.equals(theRightLetter)); //do this to keep re-randomizing until we don't get the letter we already got
        result.add(s1); //add the first wrong letter
        do {
            int i2 = rand.nextInt(letters.size());
            s2 = letters.get(i2);
        } while (s1.equals(s2) || theRightLetter.equals(s2)); //same as above but now we also check if letter already used
        result.add(s2);
        return result;
    }

    /**
     * Levels 1 to 3 ask for the first sound, 4 to 8 for a same-letter word, and 9 to 16 for a
     * picture word with the same first sound. Numbers outside 1 to 16 make levels.get throw.
     */
    public ArrayList<String> pickChoices(int levelNumber) {
        if (levelNumber >= 1 && levelNumber <= 3) {
            ArrayList<String> words = levels.get(levelNumber - 1).getWords();
            return pickFirstSoundChoices(words);
        } else if (levelNumber > 3 && levelNumber <= 8) {
            ArrayList<String> words = levels.get(levelNumber - 1).getWords();
            return pickSameLetterChoices(words);
        } else {
            ArrayList<String> words = levels.get(levelNumber - 1).getWords();
            return pickDigraphChoices(words);
        }
    }

    /**
     * Puts currentWord back at the end of the level list and drops the last usedWords entry.
     * currentWord itself is left as it was, so this only mirrors the most recent pick.
     */
    public void returnWord(int levelNumber) {
        if (usedWords == null || usedWords.size() == 0) {
            return;
        } else {
            levels.get(levelNumber - 1).getWords().add(currentWord);
            usedWords.remove(usedWords.size() - 1);
        }
    }

    /**
     * Creates fresh empty lists and 16 empty levels, discarding any earlier state. The Context is
     * kept for resource lookups in loadWords.
     */
    public void init(Context context) {
        this.context = context;
        usedWords = new ArrayList<String>();
        bWords = new ArrayList<String>();
        aWords = new ArrayList<String>();
        chWords = new ArrayList<String>();
        shWords = new ArrayList<String>();
        thWords = new ArrayList<String>();
        pictureWords = new ArrayList<String>();
        groups = new HashMap<String, String>();
        cWords = new ArrayList<String>();
        dWords = new ArrayList<String>();
        fWords = new ArrayList<String>();
        eWords = new ArrayList<String>();
        gWords = new ArrayList<String>();
        hWords = new ArrayList<String>();
        iWords = new ArrayList<String>();
        jWords = new ArrayList<String>();
        lWords = new ArrayList<String>();
        mWords = new ArrayList<String>();
        nWords = new ArrayList<String>();
        pWords = new ArrayList<String>();
        rWords = new ArrayList<String>();
        sWords = new ArrayList<String>();
        tWords = new ArrayList<String>();
        vWords = new ArrayList<String>();
        wWords = new ArrayList<String>();
        yWords = new ArrayList<String>();
        zWords = new ArrayList<String>();
        letters = new ArrayList<String>();
        levels = new ArrayList<WordList>();
        for (int i = 0; i < 16; i++) {
            levels.add(new WordList());
        }
    }

    /*
	Check to see if the size of a given level matches the size given
	*/
    public boolean matchesLevelCount(int level, int levelSize) {
        return levelSize == levels.get(level - 1).getWordCount();
    }

    /*
	Takes a comma separated string of words and removes those words from given level.
	*/
    public void removeWordsFromLevel(int levelNumber, String words) {
        // String.split drops trailing empty strings, so a list ending in a comma, such as
        // "bat,cat,", yields just ["bat","cat"].
        String[] wordsArray = words.split(",");
        for (String s : wordsArray) {
            removeWord(s, levels.get(levelNumber - 1).getWords());
        }
    }

    public int getLevelCount(int level) {
        return levels.get(level - 1).getWordCount();
    }
}
