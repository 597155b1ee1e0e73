package com.kakao.adfit.common.sal

import android.content.Context
import com.kakao.adfit.common.report.ErrorLogger
import com.kakao.adfit.common.util.Clock
import java.io.File

/**
 * 광고 로그 처리를 관리하는 클래스
 *
 * @param context App 의 Context
 */
class SalLogStore(
    context: Context,
    private val clock: Clock = Clock.getDefault()
) {

    /** 임시 로그를 저장하는 파일 객체 */
    private val file: File = File(context.cacheDir, "adfit.sal")

    /** 파일의 읽기/쓰기 권한을 확인한다. */
    fun isFileAccessible(): Boolean {
        // Before the first save the file does not exist: its folder is checked then.
        val target = if (file.exists()) file else file.parentFile
        return target.canRead() && target.canWrite()
    }

    /**
     * 저장된 로그를 파일에서 로딩한다.
     *
     * @return 로드된 로그 정보를 담은 [DailyLog]
     */
    fun load(): DailyLog {
        // Any read failure, including a missing file, becomes null here, and the null goes on to
        // parseLog.
        return runCatching {
            file.bufferedReader(Charsets.UTF_8).use {
                it.readLines()
            }
        }
            .onFailure { it.printStackTrace() }
            .getOrNull()
            .let {
                // parseLog returns null for a null, too short, foreign or old-version file, so the
                // caller then gets an empty log dated today.
                parseLog(it)
            } ?: DailyLog(clock.currentDate())
    }

    /**
     * 파일로 저장된 로그를 지운다.
     */
    fun clear() {
        if (file.exists()) {
            file.delete()
        }
    }

    /**
     * 로그를 저장한다.
     *
     * @param log 파일에 기록할 [DailyLog]
     */
    fun save(log: DailyLog) {
        // The layout is package, version, date, then one line per unit, e.g. "u1#click=3,view=5,".
        // parseLog depends on this exact order.
        val output = buildString {
            appendLine(ADS_PACKAGE)
            appendLine(FORMAT_VERSION)
            appendLine(log.date)

            log.actions.forEach { (unitId, map) ->
                append(unitId)
                append('#')
                map.forEach { (action, count) ->
                    append(action)
                    append('=')
                    append(count)
                    // The trailing comma leaves an empty last entry, which parseLog skips because
                    // it has no '='.
                    append(',')
                }
                appendLine()
            }
        }

        // Write failures are ignored, so a failed save leaves the previous file or none.
        runCatching {
            if (!file.exists() && !file.parentFile.exists()) {
                file.parentFile.mkdirs()
            }

            file.bufferedWriter(Charsets.UTF_8).use {
                it.write(output)
            }
        }
    }

    /**
     * 파일 로딩된 내용을 파싱하여 [DailyLog]을 만들어 반환한다.
     *
     * 내부적으로 write 시에 사용된 FORMAT_VERSION 에 맞게 파싱한다.
     *
     * @param lines 파일 읽기를 통해 로딩해들인 로그 문자열 묶음
     * @return 파싱된 [DailyLog]
     */
    fun parseLog(lines: List<String>?): DailyLog? {
        if (lines == null) {
            return null
        }

        // A file with only the three header lines has no unit data, so a saved log with no actions
        // loads as null.
        if (lines.size <= 3) {
            // 유효하지 않은 데이터
            return null
        }

        if (lines[0] != ADS_PACKAGE) {
            return null
        }

        // Changing FORMAT_VERSION makes every existing file unreadable, so its counts are lost.
        if (lines[1] != FORMAT_VERSION) {
            // 포맷 버전이 다른 로그는 사용하지 않음
            return null
        }

        val logDate = LogDate(lines[2])
        if (!logDate.isValid()) {
            // 로그 날짜가 올바르지 않음
            return null
        }

        val log = DailyLog(logDate)

        try {
            // The header lines are walked too. They are skipped below because they hold no '#'.
            lines.forEach {
                val ret = it
                    .split("#")
                if (ret.size <= 1) {
                    // 로그 포맷이 깨진 경우
                    return@forEach
                }

                val unitId = ret[0]
                // Text after a second '#' on the same line is ignored.
                val event = ret[1]

                if (unitId.isBlank() || event.isBlank()) {
                    // 유효하지 않은 데이터
                    return@forEach
                }

                val actions = DailyLog.LogMap()

                event.split(",")
                    .forEach { ev ->

                        val action = ev.split("=")
                        if (action.size <= 1) {
                            // 로그 포맷이 깨진 경우
                            return@forEach
                        }

                        val type = action[0]
                        val count = action[1]

                        if (type.isBlank() || count.isBlank()) {
                            // 유효하지 않은 데이터
                            return@forEach
                        }

                        actions[type] = count
                    }

                // Units that have no valid action are left out.
                if (actions.size > 0) {
                    log.actions[unitId] = actions
                }
            }
        } catch (e: Throwable) {
            // An error stops the parse, but the entries read before it are still returned.
            ErrorLogger.getInstance().log(e)
        }

        return log
    }

    companion object {

        private const val ADS_PACKAGE = "com.kakao.adfit.ads"
        private const val FORMAT_VERSION = "1.1.0"
    }

}
