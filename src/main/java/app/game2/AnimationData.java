/*
 * Loads two static tables of animation records from binary streams and serves them by index.
 * loadBosses and loadEnemies each read a short count and then that many records, filling bossAnims
 * or enemyAnims, and the instance getters read the fields of one record. Strings arrive as a short
 * byte length followed by that many UTF-8 bytes, and the text "Null" marks an absent value. A
 * table must be loaded before its getter is used, since both arrays start null.
 */
package app.game2;

import app.game.FileUtils;

import java.io.DataInputStream;

public class AnimationData
{
    /**
     * The matching load call replaces each table as a whole. Until then both are null, and
     * getBossAnim or getEnemyAnim throws.
     */
    private static AnimationData[] bossAnims;
    private static AnimationData[] enemyAnims;
    /**
     * Holds one int array per frame. Enemy records always hold a single four-value frame.
     */
    private int[][] primaryFrames;
    private int[][] secondaryFrames;
    private String[] tokens;
    private String name;
    private String parentName;
    private String category;
    
    /**
     * Throws ArrayIndexOutOfBoundsException for an index outside 0..count-1 of the last successful
     * load.
     */
    public static AnimationData getBossAnim(final int index) {
        return AnimationData.bossAnims[index];
    }
    
    public static AnimationData getEnemyAnim(final int index) {
        return AnimationData.enemyAnims[index];
    }
    
    /**
     * Each record is read as category, parent name, primary frames, secondary frames, name and
     * tokens. The stream must follow this order exactly, because only the length prefixes mark
     * where one field ends and the next begins.
     */
    public static void loadBosses(final DataInputStream dataInputStream) {
        try {
            final short count = dataInputStream.readShort();
            AnimationData.bossAnims = new AnimationData[count];
            for (int i = 0; i < count; ++i) {
                AnimationData.bossAnims[i] = new AnimationData();
                // The length is a signed short, so a string can hold at most 32767 bytes.
                final byte[] categoryBytes = new byte[dataInputStream.readShort()];
                dataInputStream.readFully(categoryBytes);
                String category = new String(categoryBytes, "UTF-8");
                // category, parentName, the frames and the tokens become null on "Null", but name
                // is kept exactly as read.
                if (category.equals("Null")) {
                    category = null;
                }
                AnimationData.bossAnims[i].category = category;
                final byte[] parentBytes = new byte[dataInputStream.readShort()];
                dataInputStream.readFully(parentBytes);
                final String parentName = new String(parentBytes, "UTF-8");
                AnimationData.bossAnims[i].parentName = (parentName.equals("Null") ? null : parentName);
                final byte[] primaryBytes = new byte[dataInputStream.readShort()];
                dataInputStream.readFully(primaryBytes);
                final String primaryText = new String(primaryBytes, "UTF-8");
                if (!primaryText.equals("Null")) {
                    // Frames are split on "/" and their values on ",", so "1,2/3,4" becomes
                    // {{1,2},{3,4}}. A non-numeric value throws NumberFormatException, which ends
                    // the load through the catch below.
                    final String[] frames = FileUtils.split(primaryText, "/");
                    final int[][] primaryFrames = new int[frames.length][];
                    for (int j = 0; j < frames.length; ++j) {
                        primaryFrames[j] = GeometryHelper.parseInts(FileUtils.split(frames[j], ","));
                    }
                    AnimationData.bossAnims[i].primaryFrames = primaryFrames;
                }
                final byte[] secondaryBytes = new byte[dataInputStream.readShort()];
                dataInputStream.readFully(secondaryBytes);
                final String secondaryText = new String(secondaryBytes, "UTF-8");
                if (!secondaryText.equals("Null")) {
                    final String[] frames = FileUtils.split(secondaryText, "/");
                    final int[][] secondaryFrames = new int[frames.length][];
                    for (int k = 0; k < frames.length; ++k) {
                        secondaryFrames[k] = GeometryHelper.parseInts(FileUtils.split(frames[k], ","));
                    }
                    AnimationData.bossAnims[i].secondaryFrames = secondaryFrames;
                }
                final byte[] nameBytes = new byte[dataInputStream.readShort()];
                dataInputStream.readFully(nameBytes);
                AnimationData.bossAnims[i].name = new String(nameBytes, "UTF-8");
                final byte[] tokenBytes = new byte[dataInputStream.readShort()];
                dataInputStream.readFully(tokenBytes);
                final String tokenText = new String(tokenBytes, "UTF-8");
                if (!tokenText.equals("Null")) {
                    AnimationData.bossAnims[i].tokens = FileUtils.split(tokenText, ",");
                }
            }
        }
        catch (Exception ex) {
            // On any failure the load stops. Records already built stay in the new array and its
            // remaining slots stay null. If the count itself could not be read, the previous array
            // remains.
            System.err.println("read bossAni error!");
            ex.printStackTrace();
        }
    }
    
    public static void loadEnemies(final DataInputStream dataInputStream) {
        try {
            final short count = dataInputStream.readShort();
            AnimationData.enemyAnims = new AnimationData[count];
            for (int i = 0; i < count; ++i) {
                AnimationData.enemyAnims[i] = new AnimationData();
                // Enemy records carry no category in the stream, so each one gets this fixed
                // value.
                AnimationData.enemyAnims[i].category = "dijiall";
                final byte[] parentBytes = new byte[dataInputStream.readShort()];
                dataInputStream.readFully(parentBytes);
                final String parentName = new String(parentBytes, "UTF-8");
                AnimationData.enemyAnims[i].parentName = (parentName.equals("Null") ? null : parentName);
                // The four shorts are stored as one frame, in the same int[][] shape that boss
                // records use.
                final int[][] primaryFrames = new int[1][4];
                primaryFrames[0][0] = dataInputStream.readShort();
                primaryFrames[0][1] = dataInputStream.readShort();
                primaryFrames[0][2] = dataInputStream.readShort();
                primaryFrames[0][3] = dataInputStream.readShort();
                AnimationData.enemyAnims[i].primaryFrames = primaryFrames;
                final byte[] nameBytes = new byte[dataInputStream.readShort()];
                dataInputStream.readFully(nameBytes);
                AnimationData.enemyAnims[i].name = new String(nameBytes, "UTF-8");
                final byte[] tokenBytes = new byte[dataInputStream.readShort()];
                dataInputStream.readFully(tokenBytes);
                final String tokenText = new String(tokenBytes, "UTF-8");
                if (!tokenText.equals("Null")) {
                    AnimationData.enemyAnims[i].tokens = FileUtils.split(tokenText, ",");
                }
            }
        }
        catch (Exception ex) {
            System.err.println("read enemyAni error!");
            ex.printStackTrace();
        }
    }
    
    public String getName() {
        return this.name;
    }
    
    /**
     * These getters return the stored arrays themselves, so a caller that writes into one changes
     * the shared record.
     */
    public String[] getTokens() {
        return this.tokens;
    }
    
    public int[][] getPrimaryFrames() {
        return this.primaryFrames;
    }
    
    public int[][] getSecondaryFrames() {
        return this.secondaryFrames;
    }
    
    public String getParentName() {
        return this.parentName;
    }
    
    public String getCategory() {
        return this.category;
    }
}
