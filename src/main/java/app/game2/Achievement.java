/*
 * Holds a static table of achievements filled from one database section, tracks which are unlocked
 * and rewarded, and pays out rewards. load builds the table and must run before loadState,
 * saveState, unlock, the counters or get, because they all index into it. unlock sets a flag once,
 * saves through SaveManager and calls ScreenFactory with the index. reward later applies the
 * record's type and value to GameState, also only once. saveState and loadState write and read two
 * booleans per record in table order, so both sides need the same record count.
 */
package app.game2;

import app.game.SaveManager;
import game.menu.MainMenu;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Achievement {
    private String title, description;
    /**
     * type selects the reward kind; value is used only by type 0, as the score amount and in the
     * reward text.
     */
    private int type, value;
    private boolean unlocked, rewarded;
    /**
     * Title and description pairs, one pair per record: record i uses entries i*2 and i*2+1. The
     * 60 strings cover 30 records, so the database section must not hold more than 30.
     */
    private static String[] achieveTexts = { 
        "1. End of training",
        "Stage 1 completed",
        "2. Fresh blood",
        "Start of stage 2",
        "3. Pilot Master",
        "Complete stage 6 in stage mode",
        "4. Well-known",
        "Clear the stage in stage mode",
        "5. Unstoppable",
        "Do not miss any enemy in any stage",
        "6. Towards Victory",
        "Defeat \"Ghost Shadow\"",
        "7. First Blood",
        "First defeat",
        "8. Revive",
        "First revive",
        "9. Ultimate Machine",
        "Activate \"Ultimate Machine\"",
        "10. Ruthless",
        "Use 3 time special Skill on each plane",
        "11. Massacre",
        "Accumulated Kills 500",
        "12. Kill at will",
        "Accumulated Kills 10 00",
        "13. Slaughtering God ",
        "Accumulated Kills 2000",
        "14. Wealthy",
        "Gemstone reaches 10000",
        "15. Wealthier",
        "Gemstone reaches 50000",
        "16. Fountain of wealth",
        "Gemstone reaches 100000",
        "17. Bronze Fighter",
        "10 0000 points",
        "18. Silver Fighter",
        "200000 points",
        "19. Gold Fighter",
        "500000 points",
        "20. Machinery rookie",
        "First time using machine strengthening",
        "21. Millionaire",
        "Fully upgrade \"Gemstone's conversion\"",
        "22. Team Player",
        "Fully upgrade \"Wingman might\"",
        "23. Nuclear Weapon",
        "Fully upgrade \"Particles Laser Beam\"",
        "24. Armory increase",
        "Fully Upgrade \"Critical Attack\"",
        "25. God Shield",
        "Fully Upgrade \"Quantum Shield\"",
        "26. Mech Frenzy",
        "Fully upgrade \"Skill Attack\"",
        "27. Stormy Modification",
        "Fully strengthen all warplanes",
        "28. Testing",
        "Challenge BOSS in normal mode",
        "29. One man show",
        "Challenge BOSS in hard mode",
        "30. Insane show",
        "Challenge BOSS in insane mode"
    };

    /**
     * Does nothing for an index that is already unlocked, so the save and the ScreenFactory call
     * happen at most once per achievement. An index outside the table throws.
     */
    public static void unlock(int index) {
        if (!achievements[index].isUnlocked()) {
            achievements[index].unlocked = true;
            SaveManager.saveGame(0, null);
            ScreenFactory.playPlaneFlight(index);
        }
    }

    /**
     * Counts achievements that are unlocked but not yet rewarded, which are the ones still waiting
     * for reward(). With three unlocked and one of them rewarded, the result is 2.
     */
    public static int countUnclaimed() {
        int cnt = 0;
        for (int i = 0; i < achievements.length; ++i) {
            if (achievements[i].isUnlocked() && !achievements[i].isRewarded())
                ++cnt;
        }
        return cnt;
    }

    public static int countUnlocked() {
        int cnt = 0;
        for (int i = 0; i < achievements.length; ++i) {
            if (achievements[i].isUnlocked())
                ++cnt;
        }
        return cnt;
    }

    public static Achievement get(int index) { return achievements[index]; }
    public static int count() { return achievements.length; }

    /**
     * Layout: a short record count, then per record a short title length with the UTF-8 title, the
     * same for the description, a byte type and a short value. A read failure is printed and stops
     * the loop, leaving later slots null.
     */
    public static void load(DataInputStream dis) {
        try {
            short recordNum = dis.readShort();
            achievements = new Achievement[recordNum];
            for (int i = 0; i < achievements.length; ++i) {
                achievements[i] = new Achievement();
                // The stored texts are still read so that the stream moves past them to type and
                // value.
                byte[] buf = new byte[dis.readShort()];
                dis.readFully(buf);
                achievements[i].title = new String(buf, "UTF-8");
                buf = new byte[dis.readShort()];
                dis.readFully(buf);
                achievements[i].description = new String(buf, "UTF-8");
                achievements[i].type = dis.readByte();
                achievements[i].value = dis.readShort();

                // the texts read from the file are replaced by the built-in ones
                achievements[i].title = achieveTexts[i*2];
                achievements[i].description = achieveTexts[i*2+1];
            }
        } catch (Exception e) {
            System.out.println("read achieve error!");
        }
    }

    /**
     * Reads exactly two booleans per loaded record, unlocked and then rewarded, in the order
     * saveState writes them.
     */
    public static void loadState(DataInputStream dis) throws IOException {
        for (Achievement achievement : achievements) {
            achievement.unlocked = dis.readBoolean();
            achievement.rewarded = dis.readBoolean();
        }
    }
    public static void saveState(DataOutputStream dos) throws IOException {
        for (Achievement achievement : achievements) {
            dos.writeBoolean(achievement.unlocked);
            dos.writeBoolean(achievement.rewarded);
        }
    }

    private static Achievement[] achievements;

    public boolean isUnlocked() { return unlocked; }
    public boolean isRewarded() { return rewarded; }
    public String getTitle() { return title; }
    public String getDescription() { return description; }

    /**
     * The rewarded flag blocks repeat payouts. For types other than 0, 3, 4 and 5, getRewardText
     * returns an empty string, so no message is shown and GameState is not changed.
     */
    public void reward() {
        if (!rewarded) {
            rewarded = true;
            String rewardInfo = getRewardText();
            if (rewardInfo != null && rewardInfo.length() > 0)
                MainMenu.playBoomEffect("Congratulations, you received" + rewardInfo);
            // Type 0 adds value through GameState.addScore. Types 3, 4 and 5 each add one shield,
            // life or bomb and ignore value.
            switch (type) {
                case 0: GameState.addScore(value); break;
                case 3: GameState.incrementShields(); break;
                case 4: GameState.incrementLives(); break;
                case 5: GameState.incrementBombs(); break;
                default: break;
            }
        }
    }

    public String getRewardText() {
        switch (type) {
            // A type 0 record with value 200 yields the crystal text followed by "200".
            case 0: return StoryText.crystal.getText() + value;
            case 3: return StoryText.shield1.getText();
            case 4: return StoryText.life1.getText();
            case 5: return StoryText.bomb1.getText();
            default: return "";
        }
    }
}
