/*
 * Creates a local file-based repository with svnkit and walks SVNUtil through a full cycle:
 * import, checkout, diff, commit, revision and info queries, update to an older revision,
 * single-file checkout, export, log, list and delete. The returned revisions track the repository
 * history: the import makes 1, the commit 2 and the delete 3. One client manager built from the
 * test credentials serves the calls that take one, and it is disposed in finally.
 */
package com.norrolix.common.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.tmatesoft.svn.core.SVNDepth;
import org.tmatesoft.svn.core.SVNNodeKind;
import org.tmatesoft.svn.core.SVNPropertyValue;
import org.tmatesoft.svn.core.io.SVNRepositoryFactory;
import org.tmatesoft.svn.core.wc.SVNClientManager;

/** SVNUtil against a file:// repository the test makes with svnkit. */
class SVNUtilTest {
	@TempDir Path tmp;

	@Test
	void importCheckoutCommitUpdateLogListExportDelete() throws Throwable {
		// The new repository is empty, and proj is created by the import.
		String url = SVNRepositoryFactory.createLocalRepository(tmp.resolve("repo").toFile(), true, false) + "/proj";
		File src = Files.createDirectories(tmp.resolve("src")).toFile();
		Files.writeString(src.toPath().resolve("a.txt"), "one\n");
		SVNClientManager manager = SVNUtil.getSvnClientManager("tester", "secret");
		try {
			assertEquals(1, SVNUtil.doImport(src, url, manager, "import"));
			File wc = tmp.resolve("wc").toFile();
			// The checkout returns the revision it fetched, 1, the only one after the import.
			assertEquals(1, SVNUtil.checkout(url, 0, "tester", "secret", wc, null));
			Path a = wc.toPath().resolve("a.txt");
			assertEquals("one\n", Files.readString(a));

			Files.writeString(a, "one\ntwo\n");
			ByteArrayOutputStream diff = new ByteArrayOutputStream();
			SVNUtil.doDiff(wc, "tester", "secret", diff);
			// The assertion expects the added line with a leading minus, and it prints the whole
			// diff if it fails.
			assertTrue(diff.toString().contains("-two"), diff.toString());
			// Setting svn:mergeinfo on the working-copy root gives getMergedMergeInfo one entry to
			// return once it is committed.
			manager.getWCClient().doSetProperty(wc, "svn:mergeinfo", SVNPropertyValue.create("/branch:1"), false, SVNDepth.EMPTY, null, null);
			assertEquals(2, SVNUtil.doCommit(wc, "tester", "secret", "edit"));
			assertEquals(2, SVNUtil.getLastChangedRevision(manager, url));
			// The last changed revision is read both from the URL and from the working copy, and
			// both give 2.
			assertEquals(2, SVNUtil.getLastChangedRevision("tester", "secret", wc));
			assertEquals(SVNNodeKind.DIR, SVNUtil.getSVNInfo(manager, url, 0).getKind());
			assertEquals(1, SVNUtil.getMergedMergeInfo(manager, url, 0).size());

			// Updating to revision 1 brings back the one-line content.
			assertEquals(1, SVNUtil.update(manager, wc, 1, null));
			assertEquals("one\n", Files.readString(a));
			File wc2 = tmp.resolve("wc2").toFile();
			// Passing 0 again yields the latest revision, now 2, with the two-line file.
			assertEquals(2, SVNUtil.checkout(url + "/a.txt", 0, "tester", "secret", wc2, null));
			assertEquals("one\ntwo\n", Files.readString(wc2.toPath().resolve("a.txt")));
			File exp = tmp.resolve("exp").toFile();
			// Exporting revision 1 writes a plain copy with the old content.
			SVNUtil.export(manager, url, 1, exp, null);
			assertEquals("one\n", Files.readString(exp.toPath().resolve("a.txt")));

			List<Long> revs = new ArrayList<>();
			// The log callback runs once per entry, and here the entries arrive in ascending
			// order, 1 then 2.
			SVNUtil.doLog(manager, url, 1, 0, 10, entry -> revs.add(entry.getRevision()));
			assertEquals(List.of(1L, 2L), revs);
			List<String> names = new ArrayList<>();
			// The list callback receives paths relative to the URL, and a.txt must be among them.
			SVNUtil.doList(manager, url, 0, 0, false, true, entry -> names.add(entry.getRelativePath()));
			assertTrue(names.contains("a.txt"), names.toString());

			// Deleting the project URL commits revision 3.
			assertEquals(3, SVNUtil.doDelete(url, manager, "delete"));
		} finally {
			SVNUtil.dispose(manager);
		}
	}
}
