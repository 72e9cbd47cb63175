/*
 * Serves the app's pick-lists and fixed limits. Each getter reads a string-array resource chosen
 * by category and, for most profile traits, by a boolean gender flag. It would return its static
 * field instead if that field were non-null, but every field read by a getter is final and null,
 * so each call reads the array from resources. Regions come in two numbered families, a
 * first-level list plus seventeen second-level groups, and two index switches route a number to
 * the matching group getter. Getters need a Context whose resources hold those arrays; the
 * directory helpers use MyApplication.getInstance() instead.
 */
package m4u.mobile.user.util;

import android.content.Context;

import java.io.File;

import m4u.mobile.user.R;
import m4u.mobile.user.base.MyApplication;

/**
 * Every member is static, so the class is used without creating an instance.
 */
public final class OptionLists {

    // --- 디렉토리 유틸 ---

    private static String ensureFilesDir() {
        String path = MyApplication.getInstance().getFilesDir().getAbsolutePath();
        File dir = new File(path);
        if (!dir.exists()) {
            // mkdirs also creates missing parents; its boolean result is ignored, so the path is
            // returned whether or not creation succeeded.
            dir.mkdirs();
        }
        return path;
    }

    // 앱 파일 디렉토리 아래 Temp 디렉토리를 만들고 경로를 반환
    public static String ensureTempDir() {
        StringBuilder builder = new StringBuilder();
        // Repeats ensureFilesDir's steps inline rather than calling it; the two methods share
        // nothing but the directory on disk.
        String base = MyApplication.getInstance().getFilesDir().getAbsolutePath();
        File baseDir = new File(base);
        if (!baseDir.exists()) {
            baseDir.mkdirs();
        }
        // Appends with a literal "/" separator, so a base of "/x/files" yields "/x/files/Temp".
        String tempDir = builder.append(base).append("/Temp").toString();
        File temp = new File(tempDir);
        // Created only when absent; an existing Temp directory and its contents are left as they
        // are.
        if (!temp.exists()) {
            temp.mkdirs();
        }
        return tempDir;
    }

    // 신고 사유
    public static final String[] reportItems = null;
    /**
     * Returns the report reasons from R.array.report; because reportItems is final and null, the
     * resource branch runs on every call and the field never acts as a cache.
     */
    public static String[] getReportOptions(Context context) {
        if (reportItems == null) {
            return context.getResources().getStringArray(R.array.report);
        }
        return reportItems;
    }

    // 검색 연령 조건
    public static final String[] searchAges = null;
    public static String[] getSearchAges(Context context) {
        // Anything thrown inside, such as a missing resource id or a null context, is printed and
        // answered with searchAges, which is null, so callers of this method must handle a null
        // result.
        try {
            if (searchAges == null) {
                return context.getResources().getStringArray(R.array.search_age);
            }
            return searchAges;
        } catch (Throwable t) {
            t.printStackTrace();
            return searchAges;
        }
    }

    /**
     * Seven fixed codes, three of them hyphen-joined pairs; unlike the lists above they live in
     * code, not resources, and final fixes only the reference, so any class can still overwrite an
     * element.
     */
    public static final String[] codeLetters = {"A", "I", "P-O", "K-J", "H", "M-L", "N"};

    /**
     * Three "from-to" ranges whose ends meet, as 30 closes the first and opens the second; a
     * caller needing numbers has to split on "-" and parse each side.
     */
    public static final String[] ageRanges = {"20-30", "30-40", "40-60"};

    /**
     * Counts kept as text, "3" and "5", so they must be parsed before any arithmetic.
     */
    public static final String[] optionCounts = {"3", "5"};

    /**
     * Kept as a string, not an int, so it compares as text: "33".compareTo("4") is negative even
     * though 33 is larger than 4.
     */
    public static final String versionCode = "33";

    /**
     * Static final primitives like this are copied into calling classes at compile time, so
     * changing the value also needs those callers recompiled; longLength at 3000 is six times this
     * value.
     */
    public static final int shortLength = 500;

    public static final int longLength = 3000;

    public static final int pageSize = 30;

    public static final int batchSize = 20;

    public static final int minCount = 10;

    // 메일
    public static final String[] mailTypes = null;
    /**
     * Reads R.array.mail on every call because mailTypes is final and null; unlike getSearchAges
     * nothing is caught, so a missing resource throws Resources.NotFoundException to the caller.
     */
    public static String[] getMailTypes(Context context) {
        if (mailTypes == null) {
            return context.getResources().getStringArray(R.array.mail);
        }
        return mailTypes;
    }

    // 문의 사항 유형
    public static final String[] inquiryTypes = null;
    /**
     * Reads R.array.inquire on every call for the same reason, and exceptions pass straight
     * through.
     */
    public static String[] getInquiryTypes(Context context) {
        if (inquiryTypes == null) {
            return context.getResources().getStringArray(R.array.inquire);
        }
        return inquiryTypes;
    }

    // 탈퇴 사항 유형
    public static String[] getWithdrawTypes(Context context) {
        if (inquiryTypes == null) {
            return context.getResources().getStringArray(R.array.withdraw);
        }
        return inquiryTypes;
    }

    // 직업
    public static final String[] jobs = null;
    /**
     * Private, gender-neutral counterpart to getJobsByGender, reading R.array.job.
     */
    private static String[] getJobs(Context context) {
        if (jobs == null) {
            return context.getResources().getStringArray(R.array.job);
        }
        return jobs;
    }

    // 성별
    public static final String[] genders = null;
    /**
     * Private; reads R.array.gen on every call since genders is final and null.
     */
    private static String[] getGenders(Context context) {
        if (genders == null) {
            return context.getResources().getStringArray(R.array.gen);
        }
        return genders;
    }

    // 직업(성별 기준)
    public static final String[] jobsByGender = null;
    /**
     * The flag picks the list: true reads the _man array and false the _woman array, so
     * getJobsByGender(ctx, true) returns R.array.job_man.
     */
    public static String[] getJobsByGender(Context context, boolean gender) {
        if (gender) {
            if (jobsByGender == null) {
                return context.getResources().getStringArray(R.array.job_man);
            }
            return jobsByGender;
        } else if (jobsByGender == null) {
            return context.getResources().getStringArray(R.array.job_woman);
        } else {
            return jobsByGender;
        }
    }

    // 자동차(성별 기준)
    public static final String[] carTypes = null;
    /**
     * Same flag rule: true gives car_man and false gives car_woman; with carTypes final and null,
     * each call goes to resources.
     */
    public static String[] getCarTypesByGender(Context context, boolean gender) {
        if (gender) {
            if (carTypes == null) {
                return context.getResources().getStringArray(R.array.car_man);
            }
            return carTypes;
        } else if (carTypes == null) {
            return context.getResources().getStringArray(R.array.car_woman);
        } else {
            return carTypes;
        }
    }

    // 취미(성별 기준)
    public static final String[] hobbies = null;
    /**
     * True selects hobby_man and false selects hobby_woman; no exception is caught here, unlike
     * getSearchAges.
     */
    public static String[] getHobbiesByGender(Context context, boolean gender) {
        if (gender) {
            if (hobbies == null) {
                return context.getResources().getStringArray(R.array.hobby_man);
            }
            return hobbies;
        } else if (hobbies == null) {
            return context.getResources().getStringArray(R.array.hobby_woman);
        } else {
            return hobbies;
        }
    }

    // 혈액형(성별 기준)
    public static final String[] bloodTypes = null;
    /**
     * Split by the flag like the others: blood_man for true, blood_woman for false.
     */
    public static String[] getBloodTypesByGender(Context context, boolean gender) {
        if (gender) {
            if (bloodTypes == null) {
                return context.getResources().getStringArray(R.array.blood_man);
            }
            return bloodTypes;
        } else if (bloodTypes == null) {
            return context.getResources().getStringArray(R.array.blood_woman);
        } else {
            return bloodTypes;
        }
    }

    // 체형(성별 기준)
    public static final String[] bodyTypes = null;
    /**
     * body_man for true, body_woman for false; both arrays must exist, or the branch for the
     * missing one throws.
     */
    public static String[] getBodyTypesByGender(Context context, boolean gender) {
        if (gender) {
            if (bodyTypes == null) {
                return context.getResources().getStringArray(R.array.body_man);
            }
            return bodyTypes;
        } else if (bodyTypes == null) {
            return context.getResources().getStringArray(R.array.body_woman);
        } else {
            return bodyTypes;
        }
    }

    // 신장(성별 기준)
    public static final String[] tallOptions = null;
    /**
     * True reads tall_man and false reads tall_woman, so getTallOptionsByGender(ctx, false)
     * returns the tall_woman array.
     */
    public static String[] getTallOptionsByGender(Context context, boolean gender) {
        if (gender) {
            if (tallOptions == null) {
                return context.getResources().getStringArray(R.array.tall_man);
            }
            return tallOptions;
        } else if (tallOptions == null) {
            return context.getResources().getStringArray(R.array.tall_woman);
        } else {
            return tallOptions;
        }
    }

    // 성격(성별 기준)
    public static final String[] characters = null;
    /**
     * character_man or character_woman, chosen by the flag in the same way.
     */
    public static String[] getCharacterTypesByGender(Context context, boolean gender) {
        if (gender) {
            if (characters == null) {
                return context.getResources().getStringArray(R.array.character_man);
            }
            return characters;
        } else if (characters == null) {
            return context.getResources().getStringArray(R.array.character_woman);
        } else {
            return characters;
        }
    }

    // 스타일(성별 기준)
    public static final String[] styles = null;
    /**
     * style_man or style_woman, chosen by the flag.
     */
    public static String[] getStyleTypesByGender(Context context, boolean gender) {
        if (gender) {
            if (styles == null) {
                return context.getResources().getStringArray(R.array.style_man);
            }
            return styles;
        } else if (styles == null) {
            return context.getResources().getStringArray(R.array.style_woman);
        } else {
            return styles;
        }
    }

    // 관심사(성별 기준)
    public static final String[] passions = null;
    /**
     * passion_man or passion_woman, chosen by the flag.
     */
    public static String[] getPassionsByGender(Context context, boolean gender) {
        if (gender) {
            if (passions == null) {
                return context.getResources().getStringArray(R.array.passion_man);
            }
            return passions;
        } else if (passions == null) {
            return context.getResources().getStringArray(R.array.passion_woman);
        } else {
            return passions;
        }
    }

    // 헤어(성별 기준)
    public static final String[] hairTypes = null;
    public static String[] getHairTypesByGender(Context context, boolean gender) {
        if (gender) {
            if (hairTypes == null) {
                return context.getResources().getStringArray(R.array.hair_man);
            }
            return hairTypes;
        } else if (hairTypes == null) {
            return context.getResources().getStringArray(R.array.hair_woman);
        } else {
            return hairTypes;
        }
    }

    // 연애스타일(성별 기준)
    public static final String[] loveTypes = null;
    public static String[] getLoveTypesByGender(Context context, boolean gender) {
        if (gender) {
            if (loveTypes == null) {
                return context.getResources().getStringArray(R.array.love_man);
            }
            return loveTypes;
        } else if (loveTypes == null) {
            return context.getResources().getStringArray(R.array.love_woman);
        } else {
            return loveTypes;
        }
    }

    // 대화(성별 기준)
    public static final String[] talkTypes = null;
    public static String[] getTalkTypesByGender(Context context, boolean gender) {
        if (gender) {
            if (talkTypes == null) {
                return context.getResources().getStringArray(R.array.talk_man);
            }
            return talkTypes;
        } else if (talkTypes == null) {
            return context.getResources().getStringArray(R.array.talk_woman);
        } else {
            return talkTypes;
        }
    }

    // 좋아하는 영화(성별 기준)
    public static final String[] movieTypes = null;
    public static String[] getMovieTypesByGender(Context context, boolean gender) {
        if (gender) {
            if (movieTypes == null) {
                return context.getResources().getStringArray(R.array.movie_man);
            }
            return movieTypes;
        } else if (movieTypes == null) {
            return context.getResources().getStringArray(R.array.movie_woman);
        } else {
            return movieTypes;
        }
    }

    // 스포츠(성별 기준)
    public static final String[] sportTypes = null;
    /**
     * Last of the fourteen flag-based getters, following the same rule: sport_man for true and
     * sport_woman for false.
     */
    public static String[] getSportTypesByGender(Context context, boolean gender) {
        if (gender) {
            if (sportTypes == null) {
                return context.getResources().getStringArray(R.array.sport_man);
            }
            return sportTypes;
        } else if (sportTypes == null) {
            return context.getResources().getStringArray(R.array.sport_woman);
        } else {
            return sportTypes;
        }
    }

    // 사용되지 않는 항목
    public static final String[] reservedListOne = null;

    public static final String[] reservedListTwo = null;

    // 일반 검색 지역
    public static final String[] searchRegions = null;
    /**
     * Like getSearchAges, any Throwable is printed and searchRegions, which is null, is returned,
     * so callers must null-check the result.
     */
    public static String[] getSearchRegions(Context context) {
        try {
            if (searchRegions == null) {
                return context.getResources().getStringArray(R.array.search_region);
            }
            return searchRegions;
        } catch (Throwable t) {
            t.printStackTrace();
            return searchRegions;
        }
    }

    // 일반 검색 상세 지역
    public static final String[] searchGroup1 = null;
    /**
     * Private; within this class it is reached only through getSearchRegionByIndex with
     * region1Index 1, and it reads search_region2_1.
     */
    private static String[] getSearchGroup1(Context context) {
        if (searchGroup1 == null) {
            return context.getResources().getStringArray(R.array.search_region2_1);
        }
        return searchGroup1;
    }

    public static final String[] searchGroup2 = null;
    private static String[] getSearchGroup2(Context context) {
        if (searchGroup2 == null) {
            return context.getResources().getStringArray(R.array.search_region2_2);
        }
        return searchGroup2;
    }

    public static final String[] searchGroup3 = null;
    private static String[] getSearchGroup3(Context context) {
        if (searchGroup3 == null) {
            return context.getResources().getStringArray(R.array.search_region2_3);
        }
        return searchGroup3;
    }

    public static final String[] searchGroup4 = null;
    private static String[] getSearchGroup4(Context context) {
        if (searchGroup4 == null) {
            return context.getResources().getStringArray(R.array.search_region2_4);
        }
        return searchGroup4;
    }

    public static final String[] searchGroup5 = null;
    private static String[] getSearchGroup5(Context context) {
        if (searchGroup5 == null) {
            return context.getResources().getStringArray(R.array.search_region2_5);
        }
        return searchGroup5;
    }

    public static final String[] searchGroup6 = null;
    private static String[] getSearchGroup6(Context context) {
        if (searchGroup6 == null) {
            return context.getResources().getStringArray(R.array.search_region2_6);
        }
        return searchGroup6;
    }

    public static final String[] searchGroup7 = null;
    private static String[] getSearchGroup7(Context context) {
        if (searchGroup7 == null) {
            return context.getResources().getStringArray(R.array.search_region2_7);
        }
        return searchGroup7;
    }

    public static final String[] searchGroup8 = null;
    private static String[] getSearchGroup8(Context context) {
        if (searchGroup8 == null) {
            return context.getResources().getStringArray(R.array.search_region2_8);
        }
        return searchGroup8;
    }

    public static final String[] searchGroup9 = null;
    private static String[] getSearchGroup9(Context context) {
        if (searchGroup9 == null) {
            return context.getResources().getStringArray(R.array.search_region2_9);
        }
        return searchGroup9;
    }

    public static final String[] searchGroup10 = null;
    private static String[] getSearchGroup10(Context context) {
        if (searchGroup10 == null) {
            return context.getResources().getStringArray(R.array.search_region2_10);
        }
        return searchGroup1; // 10번이 아닌 1번 그룹을 반환
    }

    public static final String[] searchGroup11 = null;
    private static String[] getSearchGroup11(Context context) {
        if (searchGroup11 == null) {
            return context.getResources().getStringArray(R.array.search_region2_11);
        }
        return searchGroup11;
    }

    public static final String[] searchGroup12 = null;
    private static String[] getSearchGroup12(Context context) {
        if (searchGroup12 == null) {
            return context.getResources().getStringArray(R.array.search_region2_12);
        }
        return searchGroup12;
    }

    public static final String[] searchGroup13 = null;
    private static String[] getSearchGroup13(Context context) {
        if (searchGroup13 == null) {
            return context.getResources().getStringArray(R.array.search_region2_13);
        }
        return searchGroup13;
    }

    public static final String[] searchGroup14 = null;
    private static String[] getSearchGroup14(Context context) {
        if (searchGroup14 == null) {
            return context.getResources().getStringArray(R.array.search_region2_14);
        }
        return searchGroup14;
    }

    public static final String[] searchGroup15 = null;
    private static String[] getSearchGroup15(Context context) {
        if (searchGroup15 == null) {
            return context.getResources().getStringArray(R.array.search_region2_15);
        }
        return searchGroup15;
    }

    public static final String[] searchGroup16 = null;
    private static String[] getSearchGroup16(Context context) {
        if (searchGroup16 == null) {
            return context.getResources().getStringArray(R.array.search_region2_16);
        }
        return searchGroup16;
    }

    public static final String[] searchGroup17 = null;
    private static String[] getSearchGroup17(Context context) {
        if (searchGroup17 == null) {
            return context.getResources().getStringArray(R.array.search_region2_17);
        }
        return searchGroup17;
    }

    // 지역1~2
    public static final String[] region1Group = null;
    /**
     * Reads the first-level region list from R.array.region1_1; region1Group is final and null, so
     * this too reads resources on every call.
     */
    public static String[] getRegion1Names(Context context) {
        if (region1Group == null) {
            return context.getResources().getStringArray(R.array.region1_1);
        }
        return region1Group;
    }

    public static final String[] region2Group1 = null;
    /**
     * Public, while groups 2 through 17 are private and reachable only through getRegion2Names;
     * case 0 there also lands here.
     */
    public static String[] getRegion2Group1(Context context) {
        if (region2Group1 == null) {
            return context.getResources().getStringArray(R.array.region2_1);
        }
        return region2Group1;
    }

    public static final String[] region2Group2 = null;
    /**
     * Reached through getRegion2Names with index 1, reading region2_2.
     */
    private static String[] getRegion2Group2(Context context) {
        if (region2Group2 == null) {
            return context.getResources().getStringArray(R.array.region2_2);
        }
        return region2Group2;
    }

    public static final String[] region2Group3 = null;
    private static String[] getRegion2Group3(Context context) {
        if (region2Group3 == null) {
            return context.getResources().getStringArray(R.array.region2_3);
        }
        return region2Group3;
    }

    public static final String[] region2Group4 = null;
    private static String[] getRegion2Group4(Context context) {
        if (region2Group4 == null) {
            return context.getResources().getStringArray(R.array.region2_4);
        }
        return region2Group4;
    }

    public static final String[] region2Group5 = null;
    private static String[] getRegion2Group5(Context context) {
        if (region2Group5 == null) {
            return context.getResources().getStringArray(R.array.region2_5);
        }
        return region2Group5;
    }

    public static final String[] region2Group6 = null;
    private static String[] getRegion2Group6(Context context) {
        if (region2Group6 == null) {
            return context.getResources().getStringArray(R.array.region2_6);
        }
        return region2Group6;
    }

    public static final String[] region2Group7 = null;
    private static String[] getRegion2Group7(Context context) {
        if (region2Group7 == null) {
            return context.getResources().getStringArray(R.array.region2_7);
        }
        return region2Group7;
    }

    public static final String[] region2Group8 = null;
    private static String[] getRegion2Group8(Context context) {
        if (region2Group8 == null) {
            return context.getResources().getStringArray(R.array.region2_8);
        }
        return region2Group8;
    }

    public static final String[] region2Group9 = null;
    private static String[] getRegion2Group9(Context context) {
        if (region2Group9 == null) {
            return context.getResources().getStringArray(R.array.region2_9);
        }
        return region2Group9;
    }

    public static final String[] region2Group10 = null;
    private static String[] getRegion2Group10(Context context) {
        if (region2Group10 == null) {
            return context.getResources().getStringArray(R.array.region2_10);
        }
        return region2Group1; // 10번이 아닌 1번 그룹을 반환
    }

    public static final String[] region2Group11 = null;
    private static String[] getRegion2Group11(Context context) {
        if (region2Group11 == null) {
            return context.getResources().getStringArray(R.array.region2_11);
        }
        return region2Group11;
    }

    public static final String[] region2Group12 = null;
    private static String[] getRegion2Group12(Context context) {
        if (region2Group12 == null) {
            return context.getResources().getStringArray(R.array.region2_12);
        }
        return region2Group12;
    }

    public static final String[] region2Group13 = null;
    private static String[] getRegion2Group13(Context context) {
        if (region2Group13 == null) {
            return context.getResources().getStringArray(R.array.region2_13);
        }
        return region2Group13;
    }

    public static final String[] region2Group14 = null;
    private static String[] getRegion2Group14(Context context) {
        if (region2Group14 == null) {
            return context.getResources().getStringArray(R.array.region2_14);
        }
        return region2Group14;
    }

    public static final String[] region2Group15 = null;
    private static String[] getRegion2Group15(Context context) {
        if (region2Group15 == null) {
            return context.getResources().getStringArray(R.array.region2_15);
        }
        return region2Group15;
    }

    public static final String[] region2Group16 = null;
    private static String[] getRegion2Group16(Context context) {
        if (region2Group16 == null) {
            return context.getResources().getStringArray(R.array.region2_16);
        }
        return region2Group16;
    }

    public static final String[] region2Group17 = null;
    /**
     * Last second-level group, reached through getRegion2Names with index 16.
     */
    private static String[] getRegion2Group17(Context context) {
        if (region2Group17 == null) {
            return context.getResources().getStringArray(R.array.region2_17);
        }
        return region2Group17;
    }

    // 인덱스 기반 접근자
    public static String[] getRegion2Names(Context context, int index) {
        // Zero-based: index 0 reads region2_1 and index 16 reads region2_17, so index 3 returns
        // getRegion2Group4 and the region2_4 array. Any index outside 0 to 16, whether negative or
        // 17 and above, returns null without touching resources, so callers must check for null.
        switch (index) {
            case 0: return getRegion2Group1(context);
            case 1: return getRegion2Group2(context);
            case 2: return getRegion2Group3(context);
            case 3: return getRegion2Group4(context);
            case 4: return getRegion2Group5(context);
            case 5: return getRegion2Group6(context);
            case 6: return getRegion2Group7(context);
            case 7: return getRegion2Group8(context);
            case 8: return getRegion2Group9(context);
            case 9: return getRegion2Group10(context);
            case 10: return getRegion2Group11(context);
            case 11: return getRegion2Group12(context);
            case 12: return getRegion2Group13(context);
            case 13: return getRegion2Group14(context);
            case 14: return getRegion2Group15(context);
            case 15: return getRegion2Group16(context);
            case 16: return getRegion2Group17(context);
            default: return null;
        }
    }

    // 인덱스 기반 검색 상세 지역 (1부터 시작)
    private static String[] getSearchRegionByIndex(Context context, int region1Index) {
        // One-based, unlike getRegion2Names: region1Index 1 reads search_region2_1 and 17 reads
        // search_region2_17, while 0, negatives or anything above 17 return null. Group number k
        // is index k-1 in getRegion2Names but k here, so using one scheme's number with the
        // other's method shifts the result by one group.
        switch (region1Index) {
            case 1: return getSearchGroup1(context);
            case 2: return getSearchGroup2(context);
            case 3: return getSearchGroup3(context);
            case 4: return getSearchGroup4(context);
            case 5: return getSearchGroup5(context);
            case 6: return getSearchGroup6(context);
            case 7: return getSearchGroup7(context);
            case 8: return getSearchGroup8(context);
            case 9: return getSearchGroup9(context);
            case 10: return getSearchGroup10(context);
            case 11: return getSearchGroup11(context);
            case 12: return getSearchGroup12(context);
            case 13: return getSearchGroup13(context);
            case 14: return getSearchGroup14(context);
            case 15: return getSearchGroup15(context);
            case 16: return getSearchGroup16(context);
            case 17: return getSearchGroup17(context);
            default: return null;
        }
    }

    public static final String tokenOne = "YOUR_AUTH_TOKEN_1";

    public static final String tokenTwo = "YOUR_AUTH_TOKEN_2";

    public static final String tokenThree = "YOUR_AUTH_TOKEN_3";

    /**
     * Evaluates to 1950, and maxBirthYear to 1996, a 46-year span; unlike the constants above
     * these are not final, so any class can reassign them at run time and every later reader sees
     * the change.
     */
    public static int minBirthYear = 1994 - 44;
    public static int maxBirthYear = 1994 + 2;

    /**
     * 10 × 60 × 1000 = 600,000 milliseconds, or ten minutes, well within int range; also not
     * final, so it can be changed at run time.
     */
    public static int timeoutMillis = 10 * 60 * 1000;
}
