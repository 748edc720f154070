/*
 * Creates and checks detached OpenPGP signatures over files using Bouncy Castle. Signing takes the
 * first signing-capable secret key from a key file and unlocks it with a passphrase. It then
 * hashes the source file with SHA-256 in 64 KiB chunks and writes one armored signature packet to
 * a file named after the source with ".asc" appended. Verification parses the signature file,
 * which may be wrapped in a compressed packet, and takes its first signature. It looks up the
 * signer's public key by key ID in a key file, a caller's stream or the embedded Base64 key text,
 * then replays the source bytes through the same chunked loop.
 */
package com.norrolix.common.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Security;
import java.util.Iterator;

import org.bouncycastle.bcpg.ArmoredOutputStream;
import org.bouncycastle.bcpg.BCPGOutputStream;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openpgp.PGPCompressedData;
import org.bouncycastle.openpgp.PGPPrivateKey;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPPublicKeyRingCollection;
import org.bouncycastle.openpgp.PGPSecretKey;
import org.bouncycastle.openpgp.PGPSecretKeyRing;
import org.bouncycastle.openpgp.PGPSecretKeyRingCollection;
import org.bouncycastle.openpgp.PGPSignature;
import org.bouncycastle.openpgp.PGPSignatureGenerator;
import org.bouncycastle.openpgp.PGPSignatureList;
import org.bouncycastle.openpgp.PGPUtil;
import org.bouncycastle.openpgp.jcajce.JcaPGPObjectFactory;
import org.bouncycastle.openpgp.operator.jcajce.JcaKeyFingerprintCalculator;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPContentSignerBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPContentVerifierBuilderProvider;
import org.bouncycastle.openpgp.operator.jcajce.JcePBESecretKeyDecryptorBuilder;

public class GPGUtil {

	/**
	 * Appended to the whole file name, so "data.zip" is signed into "data.zip.asc" in the same
	 * directory.
	 */
	private static final String SIGN_POSTFIX_NAME = ".asc";

	private static final String PROVIDER_NAME = "BC";

	protected static final String ENV_GPG_DEFAULT_KEY = "GPG_DEFAULT_KEY";

	/**
	 * Chunk size for both the signing and the verifying read loops; it changes only memory use and
	 * the number of update calls, never the resulting signature.
	 */
	private static final int BUFFER_SIZE = 64 * 1024;

	/**
	 * Base64 text used by the two-argument verifySignature; it is decoded to bytes and handed to
	 * PGPUtil.getDecoderStream, which accepts armored or binary key data.
	 */
	private static final String DEFAULT_PUBLIC_KEY = "LS0tLS1CRUdJTiBQR1AgUFVCTElDIEtFWSBCTE9DSy0tLS0tClZlcnNpb246IEdudVBHIHYyLjAuMjIgKEdOVS9MaW51eCkKCm1RRU5CR2JSVmZ3QkNBQ2ZxWkY3SWg1bk1YRWQ3c1lQYkIveGgybm9iM2N2ZVkyMXpRMnFZazEvNVVQQjRxQkwKRlJFT0E1SDBHendMdVR1cjFMbytuaGxneUNCb0djSXA0NXdhU2IwMCtnWkhBdlBDWmp1aTE1cGx3L2NJS3YySAo1L1VOSFowcyt0bGlNeHZwTlNnaWMvcVdCQmVFVTQ5RW1vOE1XTkdKUjM0OU5mNElSRkNwK0RWUlJleFpzMHJRCmxKSDZORnA1YnB2SXRWTXhZTys0STRNNWljUnN0bytZUWtsK0ZzbVZWenZuTFVQZVhDMmtPOG9OKzV4UVVlR1kKVTR5NlR5RDRyS3hPT0pRc00vSVVlM1JzVjdmT1dqWHBuZ0NQN1JPZWtKMTBadnBSdzRwTDlFc0FhczFrVlBKYgpLUzBXS25XOTRLQUJkTTlUcGlJZEIydEIyNmNNVXJ3RVJkczdBQkVCQUFHMEkzcG9aVzVuYW1sdVoySnZJQ2gwClpYTjBLU0E4ZW1waVFHUmhiV1Z1Wnk1amIyMCtpUUU1QkJNQkFnQWpCUUptMFZYOEFoc0RCd3NKQ0FjREFnRUcKRlFnQ0NRb0xCQllDQXdFQ0hnRUNGNEFBQ2drUVQvRmVnYlNCYmxGeldRZi9mWUF1b25PVUxJb3hpbUJDL2tsOApYREhBZkU3Y2tPUEU4R1h0SGdiUjlDdm1OZFUvb0NOR1V6VE42THlqSWFmZHcrQWhNWVlQbm9sb05CVHd6ZkFSCkdKTGNVYkRqdGc4ZHI4RWhRUHlBZVJaTmYwZ0xiT01ja2V0aXEzS2xMMG9VRk9oaXlOL3hHYko3cVFrN290eFQKN3RQd1RKZXNCYmc4Q01CMXlsV1ZEUlJUZVRyUEgyODAvV0tVUlNPeWJXaHNiWlFnNG1kcE94L1puemNhcDFybwpDQzVnampTdXR0OVJoLy9zOG5ONklQaFZVL0ZNRjFzWXUyZTFyUW5CV1FURDdxeWVjcjUyaXRqL013MnBqSkk2CkRJZWNJdC82dHZPY3BBQWlPQWlhT2J6Yk04SjdQWEdNK21QOXVTYk9BWXZUYko4WjBlSG4wRU83cW5sb3Uxam4KOGJrQkRRUm0wVlg4QVFnQXJvd3hlRCtFVGZqNW1qZjRaY2lhR2NTdFBiSXVxWDFxUjZkeGs5eU9Hanh2dUwzOQprRkpIZ3M2djlEZ0luRlFzMWVtVnlJci9ELzVGejd6bEZzd0dKMVQ4VENHR1p2UVYyMkVENG9vRVphcUtBdjlDCjZoaVcxTkt2REd4bU4ra25uYkVIaC9DeWFNUWs1cnlpaUF3OTBCVldXb0NyN3kxOGsxZlRDS3QvWHM3SVhWZHIKQ3Z5VlJ2QnlEOHNYSjQ2U3doejl5cCsySDJUTUppdk03UTUwTnNwR1RiWTk1cmtuaGVXRTlLN1dTeVlBT2dlZwpsZDB3RUc4SlZxelA0UW5LMXFHSTFFMzVINGIvb0U4aHZoa3Rpdll1Qyt2cEYxU0NEa3ZSajB6UXI2V2JJWUpJCk0rekl3TnhYUnNibnJIek9uOUUyMzAwdDA1SmNPdUcvbzR3Rjl3QVJBUUFCaVFFZkJCZ0JBZ0FKQlFKbTBWWDgKQWhzTUFBb0pFRS94WG9HMGdXNVJRRXdJQUp6THBRb1dZWmFRMXJGbzY4ZXc2UmZOYU4vOHo5NTlUTzhvbGx2dQorRXFYMlh5NmRGZDVUSCt4VnY5SlRVY2dOS3dVTE5BVFV0T0xic2s4UGVIbXlnanNiY0FHTzBMUnpEME5nWDRyCjRWdGRocTVoMU1GU2ZUUnhZenJUWC9DQlZta1NyTmhqaElraGxqM1JUTlhnUjVPUUJtelhFZy8xQTNiRUgyanYKMGttakRhMFJGUmtleWMvUGJEa052WkZKMTRrZEZobmVlZXNGU0UvSjhPQlAwdWRUM1Rxa2xpMnJqOFQxVUltQQpUSE9Bc0FuUHV0U0ZOazRrR3hLRHZjM0VvRnBxTlozUk9ydmltZW8vUlpiNWo1czEzcHVjMkRneEZEZ3AzOWd3CjJHSTJjZEthRlgzNHgvZm5haTZUdW5CR2ttSmxCakE0YWpCdEhacFUzY2YrSmM0PQo9MmpJZgotLS0tLUVORCBQR1AgUFVCTElDIEtFWSBCTE9DSy0tLS0tCg==";

	/**
	 * 创建签名文件
	 * 
	 * @param srcFilePath
	 * @param privateKeyFilePath
	 * @param password
	 * @throws Exception
	 */
	public static void createSignature(String srcFilePath, String privateKeyFilePath, String password) throws Exception {
		// For a bare name such as "data.zip", getParent() is null and File(String, String) then
		// resolves the child alone, giving "data.zip.asc" relative to the working directory; this
		// public entry always asks for armored output.
		File srcFile = new File(srcFilePath);
		createSignature(srcFilePath, privateKeyFilePath, new File(srcFile.getParent(), srcFile.getName() + SIGN_POSTFIX_NAME).getPath(), password, true);
	}

	/**
	 * 创建签名文件
	 * 
	 * @param srcFilePath
	 * @param privateKeyFilePath
	 * @param outputFilePath
	 * @param password
	 * @param armor
	 * @throws Exception
	 */
	private static void createSignature(String srcFilePath, String privateKeyFilePath, String outputFilePath, String password, boolean armor) throws Exception {

		// Security.addProvider returns -1 and changes nothing when a provider named "BC" is
		// already installed, so repeated calls do not stack; it must run before the builders that
		// look the provider up by PROVIDER_NAME.
		Security.addProvider(new BouncyCastleProvider());

		InputStream keyIs = null;
		InputStream fileIs = null;
		BCPGOutputStream bcpgOs = null;
		OutputStream outputStream = null;
		try {
			keyIs = new BufferedInputStream(new FileInputStream(privateKeyFilePath));

			outputStream = new BufferedOutputStream(new FileOutputStream(outputFilePath));

			if (armor) {
				// The armor layer wraps the buffered file stream, so the binary signature packet
				// is written as Base64 text; ArmoredOutputStream writes its checksum and footer
				// lines when closed.
				outputStream = new ArmoredOutputStream(outputStream);
			}

			PGPSecretKey pgpSec = readSecretKey(keyIs);

			// password must be non-null because toCharArray is called on it; a wrong passphrase
			// makes extractPrivateKey throw, and by then the output file has already been created
			// by the stream opened above.
			PGPPrivateKey pgpPrivKey = pgpSec.extractPrivateKey(new JcePBESecretKeyDecryptorBuilder().setProvider(PROVIDER_NAME).build(password.toCharArray()));

			// The signing algorithm is taken from the chosen key itself, paired with SHA-256 as
			// the digest.
			PGPSignatureGenerator sGen = new PGPSignatureGenerator(new JcaPGPContentSignerBuilder(pgpSec.getPublicKey().getAlgorithm(), PGPUtil.SHA256).setProvider(PROVIDER_NAME));

			// BINARY_DOCUMENT hashes the bytes exactly as read, with no line-ending
			// canonicalization, so verification must see byte-identical input.
			sGen.init(PGPSignature.BINARY_DOCUMENT, pgpPrivKey);

			bcpgOs = new BCPGOutputStream(outputStream);

			fileIs = new BufferedInputStream(new FileInputStream(srcFilePath));
			int length = 0;
			byte[] bytes = new byte[BUFFER_SIZE];
			// read returns -1 only at end of stream, so the loop stops there; a zero-length read
			// just adds nothing to the digest.
			while ((length = fileIs.read(bytes)) >= 0) {
				sGen.update(bytes, 0, length);
			}

			// Only the signature packet is written, with no literal data, which is what makes the
			// output a detached signature.
			sGen.generate().encode(bcpgOs);
		} finally {
			MiscUtil.close(keyIs);
			MiscUtil.close(outputStream);
			MiscUtil.close(bcpgOs);
			MiscUtil.close(fileIs);
		}
	}

	/**
	 * 读取私钥
	 * 
	 * @param privateKeyIs
	 * @return
	 * @throws Exception
	 */
	private static PGPSecretKey readSecretKey(InputStream privateKeyIs) throws Exception {

		// getDecoderStream detects whether the key data is armored or binary; the loops below
		// return the first key whose isSigningKey is true, walking rings and then keys within each
		// ring in collection order, so a signing subkey can be returned when it comes first.
		PGPSecretKeyRingCollection pgpSec = new PGPSecretKeyRingCollection(PGPUtil.getDecoderStream(privateKeyIs), new JcaKeyFingerprintCalculator());

		Iterator<PGPSecretKeyRing> keyRingIter = pgpSec.getKeyRings();
		while (keyRingIter.hasNext()) {
			PGPSecretKeyRing keyRing = keyRingIter.next();

			Iterator<PGPSecretKey> keyIter = keyRing.getSecretKeys();
			while (keyIter.hasNext()) {
				PGPSecretKey key = keyIter.next();

				if (key.isSigningKey()) {
					return key;
				}
			}
		}

		// Reached when no key in any ring can sign, including an empty key file.
		throw new Exception("can't find signing key in key ring.");
	}

	/**
	 * 校验文件
	 * 
	 * @param srcFilePath
	 * @param signFilePath
	 * @param publicKeyFilePath
	 * @return
	 * @throws Exception
	 */
	public static boolean verifySignature(String srcFilePath, String signFilePath, String publicKeyFilePath) throws Exception {

		InputStream publicKeyIs = null;
		try {
			publicKeyIs = new BufferedInputStream(new FileInputStream(publicKeyFilePath));

			// This overload owns the key stream and closes it in finally, because the stream-based
			// overload closes only the streams it opens itself.
			return verifySignature(srcFilePath, signFilePath, publicKeyIs);
		} finally {
			MiscUtil.close(publicKeyIs);
		}
	}

	/**
	 * 校验文件(默认public key)
	 * 
	 * @param srcFilePath
	 * @param signFilePath
	 * @return
	 * @throws Exception
	 */
	public static boolean verifySignature(String srcFilePath, String signFilePath) throws Exception {

		InputStream publicKeyIs = null;
		try {
			// The embedded key is decoded fully into memory, so no file is needed for the default
			// key.
			publicKeyIs = new ByteArrayInputStream(java.util.Base64.getDecoder().decode(DEFAULT_PUBLIC_KEY));

			return verifySignature(srcFilePath, signFilePath, publicKeyIs);
		} finally {
			MiscUtil.close(publicKeyIs);
		}
	}

	/**
	 * 校验文件
	 * 
	 * @param srcFilePath
	 * @param signFilePath
	 * @param publicKeyIs
	 * @return
	 * @throws Exception
	 */
	public static boolean verifySignature(String srcFilePath, String signFilePath, InputStream publicKeyIs) throws Exception {
		// The caller keeps ownership of publicKeyIs; this method closes only the signature, source
		// and decoder streams it creates.
		Security.addProvider(new BouncyCastleProvider());

		InputStream signFileIs = null;

		InputStream srcFileIs = null;

		InputStream decoderStream = null;
		try {
			signFileIs = new BufferedInputStream(new FileInputStream(signFilePath));
			// Unwraps armor when present, so both armored and binary signature files are accepted.
			decoderStream = PGPUtil.getDecoderStream(signFileIs);

			JcaPGPObjectFactory pgpObjectFactory = new JcaPGPObjectFactory(decoderStream);

			PGPSignatureList pgpSignatureList = null;
			Object object = pgpObjectFactory.nextObject();
			// A signature may arrive inside a compressed packet; the cast at the inner nextObject
			// throws ClassCastException if that packet holds something other than a signature
			// list.
			if (object instanceof PGPCompressedData) {
				PGPCompressedData pgpCompressedData = (PGPCompressedData) object;

				pgpObjectFactory = new JcaPGPObjectFactory(pgpCompressedData.getDataStream());

				pgpSignatureList = (PGPSignatureList) pgpObjectFactory.nextObject();
			} else if (object instanceof PGPSignatureList) {
				pgpSignatureList = (PGPSignatureList) object;
			}
			// Covers an empty file, where the first object is null, and any first object that is
			// neither compressed data nor a signature list.
			if (pgpSignatureList == null || pgpSignatureList.size() == 0) {
				throw new Exception("can't get signature.");
			}

			PGPPublicKeyRingCollection pgpPubRingCollection = new PGPPublicKeyRingCollection(PGPUtil.getDecoderStream(publicKeyIs), new JcaKeyFingerprintCalculator());

			srcFileIs = new BufferedInputStream(new FileInputStream(srcFilePath));

			// Only the first signature is checked; any further signatures in the list are ignored.
			PGPSignature sig = pgpSignatureList.get(0);
			// The lookup is by 64-bit key ID across primary keys and subkeys of every ring, and
			// returns null when the signer is not in the collection.
			PGPPublicKey key = pgpPubRingCollection.getPublicKey(sig.getKeyID());
			if (key == null) {
				throw new Exception("can't get public key.");
			}

			sig.init(new JcaPGPContentVerifierBuilderProvider().setProvider(PROVIDER_NAME), key);

			int length = 0;
			byte[] bytes = new byte[BUFFER_SIZE];
			while ((length = srcFileIs.read(bytes)) >= 0) {
				sig.update(bytes, 0, length);
			}

			// A content or key mismatch yields false rather than an exception; exceptions mean
			// malformed input, an unreadable file or a missing key.
			return sig.verify();
		} finally {
			MiscUtil.close(signFileIs);
			MiscUtil.close(srcFileIs);
			MiscUtil.close(decoderStream);
		}
	}

	public static void main(String[] args) {
		long start = System.currentTimeMillis();
		System.out.println(System.currentTimeMillis() - start);
	}
}
