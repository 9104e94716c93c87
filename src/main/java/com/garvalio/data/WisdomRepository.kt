/*
 * Ten entries held in a Kotlin object, so the list and the random pick are built once per process,
 * on first access. Screens read it directly: DuaScreen filters wisdomList by its exact category
 * string, and every read of randomWisdom returns the same entry until the process restarts.
 */
package com.garvalio.data

/**
 * The fixed collection of Quran verses and hadith shown across the app. Saved ids refer to the
 * `id` of these entries, so ids must stay stable.
 */
object WisdomRepository {

    /**
     * The order here is the display order, because filtering keeps it. Categories and their ids:
     * Remembrance 1, 2 and 10; Patience 3, 4 and 9; Prayer 6 and 7; Gratitude 5; Intention 8. The
     * category "Patience" therefore lists 3, 4 and 9 in that order, while "patience" matches
     * nothing, because the comparison is case-sensitive. Each id must be unique: DuaScreen uses it
     * as the LazyColumn key, and duplicate keys throw at runtime.
     */
    val wisdomList = listOf(
        WisdomItem(
            id = 1,
            arabicText = "فَاذْكُرُونِي أَذْكُرْكُمْ وَاشْكُرُوا لِي وَلَا تَكْفُرُونِ",
            translation = "So remember Me; I will remember you. And be grateful to Me and do not deny Me.",
            source = "Quran 2:152",
            category = "Remembrance"
        ),
        WisdomItem(
            id = 2,
            arabicText = "أَلَا بِذِكْرِ اللَّهِ تَطْمَئِنُّ الْقُلُوبُ",
            translation = "Unquestionably, by the remembrance of Allah hearts are assured.",
            source = "Quran 13:28",
            category = "Remembrance"
        ),
        WisdomItem(
            id = 3,
            arabicText = "يَا أَيُّهَا الَّذِينَ آمَنُوا اسْتَعِينُوا بِالصَّبْرِ وَالصَّلَاةِ ۚ إِنَّ اللَّهَ مَعَ الصَّابِرِينَ",
            translation = "O you who have believed, seek help through patience and prayer. Indeed, Allah is with the patient.",
            source = "Quran 2:153",
            category = "Patience"
        ),
        WisdomItem(
            id = 4,
            arabicText = "فَإِنَّ مَعَ الْعُسْرِ يُسْرًا ۝ إِنَّ مَعَ الْعُسْرِ يُسْرًا",
            translation = "For indeed, with hardship comes ease. Indeed, with hardship comes ease.",
            source = "Quran 94:5-6",
            category = "Patience"
        ),
        WisdomItem(
            id = 5,
            arabicText = "لَئِن شَكَرْتُمْ لَأَزِيدَنَّكُمْ",
            translation = "If you are grateful, I will surely increase you in favour.",
            source = "Quran 14:7",
            category = "Gratitude"
        ),
        WisdomItem(
            id = 6,
            arabicText = "إِنَّ الصَّلَاةَ تَنْهَىٰ عَنِ الْفَحْشَاءِ وَالْمُنكَرِ",
            translation = "Indeed, prayer prohibits immorality and wrongdoing.",
            source = "Quran 29:45",
            category = "Prayer"
        ),
        WisdomItem(
            id = 7,
            arabicText = "وَأَقِمِ الصَّلَاةَ لِذِكْرِي",
            translation = "And establish prayer for My remembrance.",
            source = "Quran 20:14",
            category = "Prayer"
        ),
        WisdomItem(
            id = 8,
            arabicText = "إِنَّمَا الْأَعْمَالُ بِالنِّيَّاتِ",
            translation = "Actions are only judged by intentions.",
            source = "Sahih Bukhari",
            category = "Intention"
        ),
        WisdomItem(
            id = 9,
            arabicText = "عَجَبًا لِأَمْرِ الْمُؤْمِنِ إِنَّ أَمْرَهُ كُلَّهُ خَيْرٌ",
            translation = "How wonderful is the affair of the believer, for all of his affairs are good.",
            source = "Sahih Muslim",
            category = "Patience"
        ),
        WisdomItem(
            id = 10,
            arabicText = "كَلِمَتَانِ خَفِيفَتَانِ عَلَى اللِّسَانِ ثَقِيلَتَانِ فِي الْمِيزَانِ حَبِيبَتَانِ إِلَى الرَّحْمَنِ: سُبْحَانَ اللَّهِ وَبِحَمْدِهِ، سُبْحَانَ اللَّهِ الْعَظِيمِ",
            translation = "Two words are light on the tongue, heavy on the scale and beloved to the Most Merciful: Glory be to Allah and praise Him, glory be to Allah the Almighty.",
            source = "Sahih Bukhari",
            category = "Remembrance"
        )
    )

    /** A random entry, picked once, so every read gives the same one. */
    val randomWisdom: WisdomItem = wisdomList.random()
}
