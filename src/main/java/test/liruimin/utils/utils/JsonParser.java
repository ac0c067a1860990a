/*
 * Turns JSON holding a words_result array, whose entries each carry a words string, into a list of
 * ContactInfo by pairing names with phone numbers. Lines are read in order. A line may hold a name
 * and a number together, or they may sit on neighbouring lines, so one pending name or one pending
 * number is carried forward to the next line. A number that never meets a name is still saved
 * without a name, while a name that never meets a number is dropped.
 */
package test.liruimin.utils.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import test.liruimin.utils.contacts.ContactInfo;

public class JsonParser {
    /**
     * Matches 11 digits that start with 1 followed by a digit from 3 to 9. The pattern is
     * unanchored, so it also matches inside a longer run of digits.
     */
    private static final Pattern PHONE_PATTERN = Pattern.compile("1[3-9]\\d{9}");
    public static List<ContactInfo> parseContacts(String json) {
        Gson gson = new Gson();
        JsonObject jsonObject = gson.fromJson(json, JsonObject.class);
        // Expects a words_result array at the top level, and each element is read as an object
        // with a words string.
        JsonArray wordsResult = jsonObject.getAsJsonArray("words_result");

        List<ContactInfo> contactInfos = new ArrayList<>();
        String pendingName = null;
        String pendingPhoneNumber = null;

        for (int i = 0; i < wordsResult.size(); i++) {
            JsonObject wordResult = wordsResult.get(i).getAsJsonObject();
            String words = wordResult.get("words").getAsString();

            if (containsPhoneNumber(words)) {
                String phoneNumber = extractPhoneNumber(words);
                // The name is whatever is left after every phone match is removed. A line with two
                // numbers therefore keeps only the first number, and both numbers are cut out of
                // the name.
                String name = extractName(words);
                if (name != null && !name.isEmpty()) {
                    // Handle pending name and phone number if they exist
                    if (pendingName != null) {
                        // Discard the pending name
                        pendingName = null;
                    }
                    if (pendingPhoneNumber != null) {
                        // If there is a pending phone number, save it without a name
                        ContactInfo contactInfo = new ContactInfo();
                        contactInfo.addPhoneNumber(pendingPhoneNumber);
                        contactInfos.add(contactInfo);
                        pendingPhoneNumber = null;
                    }

                    // Save the encountered contact info
                    ContactInfo contactInfo = new ContactInfo();
                    contactInfo.setName(name);
                    contactInfo.addPhoneNumber(phoneNumber);
                    contactInfos.add(contactInfo);
                } else {
                    // Handle the case where name is not found (e.g., only phone number is present)
                    if (pendingName != null) {
                        ContactInfo contactInfo = new ContactInfo();
                        contactInfo.setName(pendingName);
                        contactInfo.addPhoneNumber(phoneNumber);
                        contactInfos.add(contactInfo);
                        pendingName = null;
                        pendingPhoneNumber = null;
                    } else {
                        if (pendingPhoneNumber != null) {
                            // Save the pending phone number without a name
                            ContactInfo contactInfo = new ContactInfo();
                            contactInfo.addPhoneNumber(pendingPhoneNumber);
                            contactInfos.add(contactInfo);
                        }
                        // When two bare numbers come in a row, the earlier one is saved without a
                        // name and the later one waits for a name.
                        pendingPhoneNumber = phoneNumber;
                    }
                }
            } else {
                // Handle the case where words are not phone number lines (e.g., only name is present)
                if (pendingPhoneNumber != null) {
                    ContactInfo contactInfo = new ContactInfo();
                    // A waiting number takes the whole trimmed following line as its name, so a
                    // name may come after its number as well as before it.
                    contactInfo.setName(words.trim());
                    contactInfo.addPhoneNumber(pendingPhoneNumber);
                    contactInfos.add(contactInfo);
                    pendingPhoneNumber = null;
                } else {
                    // For example, with the lines "Tom" then "13800000000", Tom is stored here.
                    // The next line has no name of its own, so it pairs with Tom in the
                    // pending-name branch above.
                    pendingName = words.trim();
                }
            }
        }

        // Final check for any pending phone number
        if (pendingPhoneNumber != null) {
            ContactInfo contactInfo = new ContactInfo();
            contactInfo.addPhoneNumber(pendingPhoneNumber);
            contactInfos.add(contactInfo);
        }

        return contactInfos;
    }

    private static boolean containsPhoneNumber(String text) {
        Matcher matcher = PHONE_PATTERN.matcher(text);
        return matcher.find();
    }

    private static String extractPhoneNumber(String text) {
        Matcher matcher = PHONE_PATTERN.matcher(text);
        if (matcher.find()) {
            return matcher.group();
        }
        return null;
    }

    private static String extractName(String text) {
        return text.replaceAll(PHONE_PATTERN.pattern(), "").trim();
    }
}
