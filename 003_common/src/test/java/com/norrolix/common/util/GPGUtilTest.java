/*
 * Checks GPGUtil signing and verification with a key made for the run. makeKeyRing runs once: it
 * generates an RSA key pair with Bouncy Castle, wraps it as a passphrase-protected PGP secret key,
 * and writes the secret and public key files into a shared temp folder. One test signs a file and
 * verifies the armored .asc written next to it. The other changes the file after signing and
 * expects verification to return false, the two-argument verify to fail, and signing with a wrong
 * passphrase to throw.
 */
package com.norrolix.common.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPairGenerator;
import java.security.Security;
import java.util.Date;

import org.bouncycastle.bcpg.HashAlgorithmTags;
import org.bouncycastle.bcpg.PublicKeyAlgorithmTags;
import org.bouncycastle.bcpg.SymmetricKeyAlgorithmTags;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openpgp.PGPSecretKey;
import org.bouncycastle.openpgp.PGPSignature;
import org.bouncycastle.openpgp.operator.PGPDigestCalculator;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPContentSignerBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPDigestCalculatorProviderBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPKeyPair;
import org.bouncycastle.openpgp.operator.jcajce.JcePBESecretKeyEncryptorBuilder;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** GPGUtil with a key ring (secret and public file) made here with Bouncy Castle. */
class GPGUtilTest {
	@TempDir static Path dir;
	static String sec, pub;

	@BeforeAll
	static void makeKeyRing() throws Exception {
		// Registers the provider so the "BC" lookups below succeed.
		Security.addProvider(new BouncyCastleProvider());
		KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA", "BC");
		kpg.initialize(2048);
		JcaPGPKeyPair kp = new JcaPGPKeyPair(PublicKeyAlgorithmTags.RSA_GENERAL, kpg.generateKeyPair(), new Date());
		PGPDigestCalculator sha1 = new JcaPGPDigestCalculatorProviderBuilder().build().get(HashAlgorithmTags.SHA1);
		// A self-certification over the user id with no extra subpackets. It is signed with
		// SHA-256, and the secret part is encrypted with AES-256 under the passphrase.
		PGPSecretKey key = new PGPSecretKey(PGPSignature.DEFAULT_CERTIFICATION, kp, "tester <tester@localhost>", sha1, null, null,
				new JcaPGPContentSignerBuilder(PublicKeyAlgorithmTags.RSA_GENERAL, HashAlgorithmTags.SHA256),
				new JcePBESecretKeyEncryptorBuilder(SymmetricKeyAlgorithmTags.AES_256, sha1).setProvider("BC").build("secret".toCharArray()));
		sec = dir.resolve("sec.gpg").toString();
		pub = dir.resolve("pub.gpg").toString();
		// The secret and public keys go to separate files, matching the secret and public file
		// arguments of GPGUtil.
		try (OutputStream out = Files.newOutputStream(Path.of(sec))) { key.encode(out); }
		try (OutputStream out = Files.newOutputStream(Path.of(pub))) { key.getPublicKey().encode(out); }
	}

	@Test
	void signAndVerify() throws Exception {
		Path src = Files.writeString(dir.resolve("file.txt"), "payload\r\n");
		GPGUtil.createSignature(src.toString(), sec, "secret");
		// The signature is expected at the source path plus ".asc".
		String asc = src + ".asc";
		assertTrue(Files.readString(Path.of(asc)).startsWith("-----BEGIN PGP SIGNATURE-----"));
		assertTrue(GPGUtil.verifySignature(src.toString(), asc, pub));
	}

	@Test
	void signatureThatDoesNotVerify() throws Exception {
		Path src = Files.writeString(dir.resolve("other.txt"), "payload");
		GPGUtil.createSignature(src.toString(), sec, "secret");
		String asc = src + ".asc";
		// Changing the content after signing means the signature no longer matches.
		Files.writeString(src, "payload changed");
		assertFalse(GPGUtil.verifySignature(src.toString(), asc, pub));
		// the two-argument form trusts only the built-in key
		assertEquals("can't get public key.", assertThrows(Exception.class, () -> GPGUtil.verifySignature(src.toString(), asc)).getMessage());
		// The wrong passphrase cannot unlock the secret key, so signing fails.
		assertThrows(Exception.class, () -> GPGUtil.createSignature(src.toString(), sec, "wrong"));
	}
}
