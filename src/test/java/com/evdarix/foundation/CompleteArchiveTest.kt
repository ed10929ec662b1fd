package com.evdarix.foundation

import org.robolectric.RuntimeEnvironment
import java.io.File
import java.nio.file.Files
import java.util.zip.GZIPOutputStream
import kotlin.concurrent.thread
import org.apache.commons.compress.archivers.tar.TarArchiveEntry
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CompleteArchiveTest {
    @get:Rule val tmp = TemporaryFolder()

    private val context = Foundation.createContext(RuntimeEnvironment.getApplication())

    /** Packs the given entries (name → file, null for a folder) as a `.complet`: gzip + tar. */
    private fun complet(entries: List<Pair<String, File?>>): File {
        val archive = tmp.newFile("issue.complet")
        TarArchiveOutputStream(GZIPOutputStream(archive.outputStream())).use { tar ->
            for ((name, file) in entries) {
                tar.putArchiveEntry(if (file == null) TarArchiveEntry(name) else TarArchiveEntry(file, name))
                file?.inputStream()?.use { it.copyTo(tar) }
                tar.closeArchiveEntry()
            }
        }
        return archive
    }

    @Test
    fun unpacksTheIssueIntoARelease() {
        val issue = File("stubs/data/issue")
        val entries = issue.walkTopDown().filter { it != issue }
            .map { (it.relativeTo(issue).path + if (it.isDirectory) "/" else "") to it.takeIf { f -> f.isFile } }.toList() +
            ("product/empty.txt" to tmp.newFile("empty.txt"))
        val archive = complet(entries)
        val content = tmp.newFolder("content")
        var release: Release? = null
        // an empty file must not stall the unpacking
        thread(isDaemon = true) { release = CompleteArchive(context, archive).unpackTo(content) }.join(30_000)

        val product = release!!.manifest.products.single()
        assertEquals("Le Figaro", product.title)
        assertEquals("2024-03-15", product.subTitle)
        assertEquals("product", product.href)
        assertEquals(File(issue, "product/pages/1.pdf").length(), File(product.uri.path, "pages/1.pdf").length())
        assertEquals(0, File(product.uri.path, "empty.txt").length())
    }

    @Test
    fun refusesAnEntryThatEscapesTheTargetAndLeavesNothingUnpacked() {
        val good = tmp.newFile("good.txt").apply { writeText("y") }
        val evil = tmp.newFile("evil.txt").apply { writeText("x") }
        val target = tmp.newFolder("a", "content")
        val release = CompleteArchive(context, complet(listOf("good.txt" to good, "../escaped.txt" to evil))).unpackTo(target)

        assertNull(release)
        assertFalse(File(target.parentFile, "escaped.txt").exists())
        assertEquals(0, Files.list(target.toPath()).count())
    }
}
