/*
 * Sends a work to a display over an LED connection. playWork chooses string or animation by type,
 * and the play methods build the command object through ObjectFactory. playData then resets the
 * link, records the expected byte total in ApplicationContext, may send a glyph table built by
 * getWordStock, sends the object and resets again. The recorded total is set back to 0 when
 * sending ends, even after a failure.
 */
package com.raltanor.sdk.util;

import com.raltanor.sdk.ApplicationContext;
import com.raltanor.sdk.Constants;
import com.raltanor.sdk.LED;
import com.raltanor.sdk.cmd.object.CharacterStringObject;
import com.raltanor.sdk.cmd.object.FontObject;
import com.raltanor.sdk.cmd.object.FrameAnimationObject;
import com.raltanor.sdk.cmd.object.ObjectFactory;
import com.raltanor.sdk.cmd.object.WordStockObject;
import com.raltanor.sdk.entity.Device;
import com.raltanor.sdk.entity.SingleWork;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlayUtil {

    public static void playWork(SingleWork work, LED led) {
        // Type 1 is a character string; every other type is played as a one-item animation.
        if (Constants.TYPE_TEXT == work.getType()) {
            playCharacterString(work, led);
        } else {
            playAnimation(Collections.singletonList(work), led);
        }
    }

    /**
     * 播放单个字符串作品
     */
    public static void playCharacterString(SingleWork work, LED led) {
        // 字符串作品对象
        CharacterStringObject characterStringObject = ObjectFactory.newCharacterStringObject(work,
                    work.getKeepTime());
        // The text reaches playData, which uses it only to build the glyph table.
        String text = work.getText();
        playData(characterStringObject, text, work.getDevice(), led);
    }

    /**
     * 播放动画
     */
    public static void playAnimation(List<SingleWork> works, LED led) {
        // 列表中的第一个作品提供设备信息, 单个作品动画使用列表包含着这个单个作品, 例如:Collections.singletonList(work)
        SingleWork work = works.get(0);
        // 多帧动画对象
        FrameAnimationObject frameAnimationObject = ObjectFactory.newFrameAnimationObject(works);
        // text is null here; playData reads it only when the object is a CharacterStringObject.
        playData(frameAnimationObject, null, work.getDevice(), led);
    }

    /**
     * 字库对象
     */
    public static WordStockObject getWordStock(String text, CharacterStringObject characterStringObject) {
        SingleWork work = characterStringObject.getSingleWork();
        int width = work.getWidth();
        int height = work.getHeight();
        // Glyph cells use the shorter side as height, and the width is rounded up to a multiple of
        // 8 so rows fill whole bytes. For a 20x16 work this gives height 16, width 16 and 16*16/8
        // = 32 bytes per glyph.
        int latticeHeight = Math.min(width, height);
        int latticeWidth = Utils.getMultiplesOf8(latticeHeight);
        int latticeBytes = latticeWidth * latticeHeight / 8; // 单个点阵占用的字节
        List<FontObject> fontObjectList = new ArrayList<>();
        // Creates one FontObject per UTF-16 char, in text order; a null text throws
        // NullPointerException, which playData catches.
        for (int n = 0; n < text.length(); n++) {
            String ch = String.valueOf(text.charAt(n));
            // Two-byte big-endian code of the char, e.g. 'A' gives 00 41.
            byte[] literalEncoding = Utils.getUnicode(ch);
            // 点阵数据
            byte[] data = Utils.getUnicodeData(latticeWidth, latticeHeight, ch, work.getFontData());
            // 点阵字符对象
            FontObject fontObject = ObjectFactory.newFontObject(1, width, height, literalEncoding, latticeBytes, data);
            fontObjectList.add(fontObject);
        }
        return ObjectFactory.newWordStockObject(fontObjectList);
    }

    /**
     * 传输数据
     */
    private static void playData(com.raltanor.sdk.cmd.object.Object object, String text, Device device, LED led) {
        System.out.println("------------start send------------");
        try {
            led.reset();
            // The object's length is recorded before any send, so the total is in place while data
            // flows.
            int length = object.getData().length;
            ApplicationContext.getInstance().setSendDataLength(length);
            if (object instanceof CharacterStringObject) {
                CharacterStringObject characterStringObject = (CharacterStringObject) object;
                // 字库类型不为2时需要先发送字库
                if (device.getWordStock() != 2) {
                    WordStockObject wordStockObject = getWordStock(text, characterStringObject);
                    length += wordStockObject.getData().length;
                    // The total is raised to cover both payloads, and the glyph table is sent
                    // first so it comes before the string.
                    ApplicationContext.getInstance().setSendDataLength(length);
                    led.setDataObject(wordStockObject);
                }
            }
            led.setDataObject(object);
            led.reset();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // This reset runs on every path, so a stale total never outlives this send.
            ApplicationContext.getInstance().setSendDataLength(0);
        }
        System.out.println("------------end send------------");
    }
}
