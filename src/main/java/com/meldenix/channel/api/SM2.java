/*
 * Wraps SM2 elliptic-curve operations on the sm2p256v1 curve behind byte-array methods: key
 * generation, SM3-based signing and verifying (raw 64-byte or DER), public-key encryption and
 * decryption, and a four-step authenticated key exchange. Each public method checks lengths and
 * the 0x04 point prefix first, turns keys into hex or curve points, and hands the work to
 * SM2Algorithm or SM2KeyExchange. Failures are reported as SMCryptKYException with an ErrorCode
 * rather than as false or null. The exchange must run in order: A calls a1, B calls b2, A calls
 * a3, then B calls b4, each step passing its outputs to the other side.
 */
package com.meldenix.channel.api;

import com.meldenix.channel.ErrorCode;
import com.meldenix.channel.SMCryptException;
import com.meldenix.channel.SMCryptKYException;
import com.meldenix.channel.asn1.ASN1EncodableVector;
import com.meldenix.channel.asn1.ASN1InputStream;
import com.meldenix.channel.asn1.ASN1Integer;
import com.meldenix.channel.asn1.ASN1Sequence;
import com.meldenix.channel.asn1.DERSequence;
import com.meldenix.channel.crypto.asymmetric.SM2Algorithm;
import com.meldenix.channel.crypto.asymmetric.SM2KeyGenerator;
import com.meldenix.channel.crypto.asymmetric.SM2PrivateKey;
import com.meldenix.channel.crypto.asymmetric.SM2PublicKey;
import com.meldenix.channel.crypto.digests.SM3Digest;
import com.meldenix.channel.crypto.params.ECDomainParameters;
import com.meldenix.channel.crypto.params.ECPrivateKeyParameters;
import com.meldenix.channel.crypto.params.ECPublicKeyParameters;
import com.meldenix.channel.crypto.params.ParametersWithID;
import com.meldenix.channel.crypto.params.SM2KeyExchange;
import com.meldenix.channel.crypto.params.SM2KeyExchangePrivateParameters;
import com.meldenix.channel.crypto.params.SM2KeyExchangePublicParameters;
import com.meldenix.channel.jce.ECNamedCurveTable;
import com.meldenix.channel.jce.ECParameterSpec;
import com.meldenix.channel.math.ec.ECPoint;
import com.meldenix.channel.util.Hex;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyPair;
import java.util.Arrays;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * Holds no instance fields, so every instance behaves the same and the methods can be called on
 * any of them.
 */
public class SM2
{
	/**
	 * Name looked up in ECNamedCurveTable by each exchange step, so all of them build the same
	 * curve and domain parameters.
	 */
	public static final String CURVE_NAME            = "sm2p256v1";
	private static final byte[] USER_ID              = "1234567812345678".getBytes();

	/**
	 * Returns a fresh object on each call; the exchange steps use it internally to reach
	 * CMBSM2KeyGen.
	 */
	public static SM2 getInstance()
	{
		return new SM2();
	}

	// C1|C2|C3 转换为 C1|C3|C2
	private byte[] C1C2C3ToC1C3C2(byte[] c1c2c3) throws SMCryptException
	{
		if(c1c2c3 == null || c1c2c3.length < 1+32+32+32)
		{
			throw new SMCryptKYException(ErrorCode.E10406);
		}

		byte[] c1c3c2;
		c1c3c2 = new byte[c1c2c3.length];
		// C1
		System.arraycopy(c1c2c3, 0, c1c3c2, 0, 65);

		// C3
		System.arraycopy(c1c2c3, c1c2c3.length-32, c1c3c2, 65, 32);

		// C2
		System.arraycopy(c1c2c3, 65, c1c3c2, 65+32, c1c2c3.length-65-32);

		return c1c3c2;
	}

	// C1|C3|C2 转换为 C1|C2|C3
	private byte[] C1C3C2ToC1C2C3(byte[] c1c3c2) throws SMCryptException
	{
		if(c1c3c2 == null || c1c3c2.length < 1+32+32+32)
		{
			throw new SMCryptKYException(ErrorCode.E10406);
		}

		byte[] c1c2c3;
		c1c2c3 = new byte[c1c3c2.length];
		// C1
		System.arraycopy(c1c3c2, 0, c1c2c3, 0, 65);

		// C2
		System.arraycopy(c1c3c2, 65+32, c1c2c3, 65, c1c3c2.length-65-32);

		// C3
		System.arraycopy(c1c3c2, 65, c1c2c3, c1c3c2.length-32, 32);

		return c1c2c3;
	}

	/**
	 * Forces a big-endian integer to exactly 32 bytes. Longer input keeps its last 32 bytes, which
	 * drops the 0x00 sign byte that BigInteger.toByteArray adds when the top bit is set (33 bytes
	 * in, 32 out). Shorter input is right-aligned and padded with leading zeros (a 31-byte r gets
	 * one leading 0x00).
	 */
	private byte[] format(byte[] data)
	{
		if(data.length == 32)
		{
			return data;
		}
		else
		{
			byte[] ret = new byte[32];
			if(data.length > 32)
			{
				System.arraycopy(data, data.length-32, ret, 0, 32);
			}
			else
			{
				System.arraycopy(data, 0, ret, 32-data.length, data.length);
			}
			return ret;
		}
	}

	/**
	 * Makes a fresh random key pair. A 0x04 byte is put before the encoded public key through a
	 * hex round trip, so the public key has the 65-byte uncompressed form that the verify, encrypt
	 * and exchange methods require. The map keys "publickey" and "privatekey" are read by name in
	 * a1 and b2.
	 */
	public Map<String ,byte[]> CMBSM2KeyGen()
	{
		Map<String ,byte[]> ret;

		SM2KeyGenerator gen;
		gen = new SM2KeyGenerator();
		KeyPair keyPair;
		keyPair = gen.generateKeyPair();
		SM2PrivateKey privateKey;
		privateKey = (SM2PrivateKey) keyPair.getPrivate();
		SM2PublicKey publicKey;
		publicKey = (SM2PublicKey) keyPair.getPublic();

		// 公钥加上04前缀
		byte[] pubkey = Hex.decode("04" + Hex.encode(publicKey.getEncoded()));

		byte[] privkey;
		privkey = privateKey.getEncoded();

		ret = new HashMap<>();
		ret.put("publickey", pubkey);
		ret.put("privatekey", privkey);
		return ret;
	}

	/**
	 * Turns a raw signature into DER. Bytes 0 to 31 become r and bytes 32 to 63 become s. Both are
	 * read as unsigned values, so a high first byte cannot make either one negative. The pair is
	 * then written as a DER SEQUENCE of two INTEGERs.
	 */
	private byte[] encodeDERSignature(byte[] signature) throws SMCryptException
	{
		byte[] signature_r = new byte[32];
		byte[] signature_s = new byte[32];
		System.arraycopy(signature, 0, signature_r, 0, 32);
		System.arraycopy(signature, 32, signature_s, 0, 32);
		BigInteger r;
		BigInteger s;
		r = new BigInteger(1, signature_r);
		s = new BigInteger(1, signature_s);
		// The order r then s must match decodeDERSignature, which reads the first INTEGER as r.
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(new ASN1Integer(r));
		v.add(new ASN1Integer(s));
		try
		{
			DERSequence seq = new DERSequence(v);
			return seq.getEncoded();
		}
		catch (IOException e)
		{
			throw new SMCryptKYException(ErrorCode.E10501, e);
		}
	}

	/**
	 * Reverses encodeDERSignature. It reads one ASN.1 SEQUENCE, takes its first two INTEGERs as r
	 * and s, and pads or trims each to 32 bytes with format, so the result is always 64 bytes.
	 */
	private byte[] decodeDERSignature(byte[] signature) throws SMCryptException
	{
		ASN1InputStream asn1InputStream;
		asn1InputStream = new ASN1InputStream(new ByteArrayInputStream(signature));
		byte[] ret;
		try
		{
			ASN1Sequence sequence;
			sequence = (ASN1Sequence) asn1InputStream.readObject();
			Enumeration signatureData;
			signatureData = sequence.getObjects();
			BigInteger r;
			r = ((ASN1Integer) signatureData.nextElement()).getValue();
			BigInteger s;
			s = ((ASN1Integer) signatureData.nextElement()).getValue();
			ret = new byte[64];
			// For example, an r whose top bit is set comes back from toByteArray as 33 bytes, and
			// format trims it to 32.
			byte[] rData = format(r.toByteArray());
			byte[] sData = format(s.toByteArray());
			System.arraycopy(rData, 0, ret, 0, 32);
			System.arraycopy(sData, 0, ret, 32, 32);
			return ret;
		}
		catch (Exception e)
		{
			// A non-sequence input, a missing element or a non-INTEGER element all fail with a
			// cast or enumeration exception, and each one is reported as E10501.
			throw new SMCryptKYException(ErrorCode.E10501, e);
		}
	}

	/**
	 * Checks the inputs and signs with SM2 over SM3 using a 32-byte private key, which is passed
	 * on as hex. The result stays in raw form with no DER wrapping. Empty data is rejected with
	 * E10415, not signed.
	 */
	public byte[] CMBSM2SignWithSM3(byte[] privateKey, byte[] data) throws SMCryptException
	{
		// 输入检查
		if(privateKey == null)
		{
			throw new SMCryptKYException(ErrorCode.E10400);
		}
		if(data == null)
		{
			throw new SMCryptKYException(ErrorCode.E10400);
		}
		if(data.length == 0)
		{
			throw new SMCryptKYException(ErrorCode.E10415);
		}
		if(privateKey.length != 32)
		{
			throw new SMCryptKYException(ErrorCode.E10418);
		}

		// SM2Algorithm takes the key as a hex string, not as bytes.
		String privateKey_str = Hex.encode(privateKey);
		byte[] signatureNoDER;
		try
		{
			signatureNoDER = SM2Algorithm.simpleSignWithSM3(data, privateKey_str);
		}
		catch(Exception e)
		{
			throw new SMCryptKYException(ErrorCode.E10202, e);
		}
		return signatureNoDER;
	}

	/**
	 * Verifies a raw 64-byte signature against a 65-byte uncompressed public key. It returns 0 on
	 * success. A signature that does not match throws E10203 instead of returning a status.
	 */
	public int CMBSM2VerifyWithSM3(byte[] publicKey, byte[] data, byte[] signature) throws SMCryptException
	{
		// 输入检查
		if(publicKey == null)
		{
			throw new SMCryptKYException(ErrorCode.E10400);
		}
		if(signature == null)
		{
			throw new SMCryptKYException(ErrorCode.E10400);
		}
		if(data == null)
		{
			throw new SMCryptKYException(ErrorCode.E10400);
		}
		if(data.length == 0)
		{
			throw new SMCryptKYException(ErrorCode.E10415);
		}
		if(publicKey.length != 65)
		{
			throw new SMCryptKYException(ErrorCode.E10417);
		}
		if(publicKey[0] != 0x04)
		{
			throw new SMCryptKYException(ErrorCode.E10403);
		}
		if(signature.length != 64)
		{
			throw new SMCryptKYException(ErrorCode.E10405);
		}

		boolean verify = false;

		// 取X,Y
		String publicKeyXY = Hex.encode(publicKey);
		// In the hex string, characters 0 and 1 are the 0x04 prefix, characters 2 to 65 are X (32
		// bytes), and the rest is Y (32 bytes).
		String publicKeyX = publicKeyXY.substring(2, 2+64);
		String publicKeyY = publicKeyXY.substring(2+64);
		try
		{
			verify = SM2Algorithm.simpleVerifyWithSM3(data, signature, publicKeyX, publicKeyY);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		// Any path that leaves verify false ends here, so the method never returns anything but 0.
		if(!verify)
		{
			throw new SMCryptKYException(ErrorCode.E10203, "It\u2019s just a failure to check, not an exception.");
		}

		return 0;
	}

	/**
	 * Signs as CMBSM2SignWithSM3 does, then wraps the r and s halves into DER.
	 */
	public byte[] CMBSM2SignWithSM3ASN1(byte[] privateKey, byte[] data) throws SMCryptException
	{
		return encodeDERSignature(CMBSM2SignWithSM3(privateKey, data));
	}

	/**
	 * Accepts either signature form. A 64-byte input is taken as raw r||s, and any other length is
	 * parsed as DER and turned back into 64 raw bytes before verifying.
	 */
	public int CMBSM2VerifyWithSM3ASN1(byte[] publicKey, byte[] data, byte[] signature) throws SMCryptException
	{
		// 输入检查
		if(signature == null)
		{
			throw new SMCryptKYException(ErrorCode.E10400);
		}

		// A length of exactly 64 is the only test used to pick the raw path.
		if(signature.length == 64)
			return CMBSM2VerifyWithSM3(publicKey, data, signature);
		else
			return CMBSM2VerifyWithSM3(publicKey, data, decodeDERSignature(signature));
	}

	/**
	 * Encrypts with a 65-byte uncompressed public key. The public key's X and Y go to SM2Algorithm
	 * as hex, and the ciphertext it returns gets a 0x04 byte put in front.
	 */
	public byte[] CMBSM2Encrypt(byte[] pubKey, byte[] dataToEncrypt) throws SMCryptException
	{
		// 输入检查
		if(pubKey == null)
		{
			throw new SMCryptKYException(ErrorCode.E10400);
		}
		if(dataToEncrypt == null)
		{
			throw new SMCryptKYException(ErrorCode.E10400);
		}
		if(dataToEncrypt.length == 0)
		{
			throw new SMCryptKYException(ErrorCode.E10415);
		}
		if(pubKey.length != 65)
		{
			throw new SMCryptKYException(ErrorCode.E10417);
		}
		if(pubKey[0] != 0x04)
		{
			throw new SMCryptKYException(ErrorCode.E10403);
		}

		// 取X,Y
		String publicKeyXY = Hex.encode(pubKey);
		// Same hex split as in verify: X comes after the 2-character prefix, and Y is the last 64
		// characters.
		String publicKeyX = publicKeyXY.substring(2, 2+64);
		String publicKeyY = publicKeyXY.substring(2+64);

		byte[] ret;
		try
		{
			// CMBSM2Decrypt checks for this leading 0x04 and removes it, so the two methods have
			// to stay in step.
			ret = SM2Algorithm.encrypt(publicKeyX, publicKeyY, dataToEncrypt);
			// ! 注意，返回值0x04开头
			ret = Hex.decode("04"+Hex.encode(ret));
		}
		catch (SMCryptException e)
		{
			throw e;
		}
		return ret;
	}

	/**
	 * Decrypts ciphertext made by CMBSM2Encrypt with the matching 32-byte private key.
	 */
	public byte[] CMBSM2Decrypt(byte[] privateKey, byte[] dataToDecrypt) throws SMCryptException
	{
		byte[] ret;
		// 输入检查
		if(privateKey == null)
		{
			throw new SMCryptKYException(ErrorCode.E10400);
		}
		if(privateKey.length != 32)
		{
			throw new SMCryptKYException(ErrorCode.E10418);
		}
		if(dataToDecrypt == null)
		{
			throw new SMCryptKYException(ErrorCode.E10400);
		}
		// The minimum is 97 bytes: the 0x04 prefix plus three 32-byte fields.
		if(dataToDecrypt.length < 1+32+32+32)
		{
			throw new SMCryptKYException(ErrorCode.E10419);
		}
		if(dataToDecrypt[0] != 0x04)
		{
			throw new SMCryptKYException(ErrorCode.E10424);
		}

		// The hex substring(2) removes exactly the one 0x04 prefix byte before SM2Algorithm sees
		// the data.
		String privkey = Hex.encode(privateKey);
		try
		{
			// 0x04标记删除
			ret = SM2Algorithm.decrypt(privkey, Hex.decode(Hex.encode(dataToDecrypt).substring(2)));
		}
		catch (Exception e)
		{
			throw new SMCryptKYException(ErrorCode.E10201, e);
		}
		// A null result from the algorithm is reported with the same E10201 as a thrown failure.
		if(ret == null)
		{
			throw new SMCryptKYException(ErrorCode.E10201);
		}

		return ret;
	}

	//基于椭圆曲线的密钥交换协议
	public Dictionary CMBSM2Exchange_a1() throws SMCryptException
	{
		// Step one of the exchange, run by party A. It makes a temporary key pair and returns RA
		// (the 64-byte public point without its 0x04) and rA (the 32-byte private scalar). A sends
		// RA to B for b2 and keeps both values for a3.
		SM2 sm2;
		sm2 = SM2.getInstance();

		Dictionary ret;
		ret = new Hashtable();

		Map<String ,byte[]> keyPair;
		keyPair = sm2.CMBSM2KeyGen();

		//获取A方临时公钥RA（64字节）、临时私钥rA（32字节）
		for (Map.Entry<String, byte[]> entry : keyPair.entrySet())
		{
			String key;
			key = entry.getKey();

			if(key.equals("publickey"))
			{
				// Copies from offset 1, which drops the 0x04 that CMBSM2KeyGen adds, so 65 bytes
				// become 64.
				byte[] RA = new byte[64];
				System.arraycopy(entry.getValue(),1, RA,0, RA.length);
				ret.put("RA", RA);
			}
			if(key.equals("privatekey"))
			{
				byte[] rA;
				rA = entry.getValue();
				ret.put("rA", rA);
			}
		}

		// A temporary private key that is not exactly 32 bytes is rejected, because a3 later
		// requires rA to be 32 bytes.
		if (((byte[])ret.get("rA")).length != 32 || ((byte[])ret.get("RA")).length != 64)
		{
			//"SysM2KeyExchange a1 get rA and RA failed;"
			throw new SMCryptKYException(ErrorCode.E10209);
		}

		return ret;
	}

	//基于椭圆曲线的密钥交换协议
	public Dictionary CMBSM2Exchange_b2(byte[] RA, byte[] pubkey_A, byte[] pubkey_B, byte[] privkey_B, byte[] ID_A, byte[] ID_B, int K_Len) throws SMCryptException
	{
		// 输入检查
		if(RA == null)
		{
			throw new SMCryptKYException(ErrorCode.E10400,"SM2Exchange RA is null");
		}
		if(RA.length != 64)
		{
			throw new SMCryptKYException(ErrorCode.E10426);
		}
		if(pubkey_A == null)
		{
			throw new SMCryptKYException(ErrorCode.E10400,"SM2Exchange pubkey_A is null");
		}
		if (pubkey_A.length != 65)
		{
			throw new SMCryptKYException(ErrorCode.E10417,"SM2Exchange pubkey_A is not 65 byte");
		}
		if(pubkey_A[0] != 0x04)
		{
			throw new SMCryptKYException(ErrorCode.E10403);
		}
		if(privkey_B == null)
		{
			throw new SMCryptKYException(ErrorCode.E10400,"SM2Exchange privkey_B is null");
		}
		if (privkey_B.length != 32)
		{
			throw new SMCryptKYException(ErrorCode.E10418,"SM2Exchange privkey_B is not 32 byte");
		}
		if(pubkey_B == null)
		{
			throw new SMCryptKYException(ErrorCode.E10400,"SM2Exchange pubkey_B is null");
		}
		if (pubkey_B.length != 65)
		{
			throw new SMCryptKYException(ErrorCode.E10417,"SM2Exchange pubkey_B is not 65 byte");
		}
		if (pubkey_B[0] != 0x04)
		{
			throw new SMCryptKYException(ErrorCode.E10403);
		}
		if(ID_A == null)
		{
			throw new SMCryptKYException(ErrorCode.E10400,"SM2Exchange ida is null");
		}
		if (ID_A.length <= 0)
		{
			throw new SMCryptKYException(ErrorCode.E10425,"the length of ida is less than 0 byte");
		}
		if(ID_B == null)
		{
			throw new SMCryptKYException(ErrorCode.E10400,"SM2Exchange idb is null");
		}
		if (ID_B.length <= 0)
		{
			throw new SMCryptKYException(ErrorCode.E10425,"the length of idb is less than 0 byte");
		}
		if (K_Len <= 0)
		{
			throw new SMCryptKYException(ErrorCode.E10425,"the length of K_Len is less than 0 byte");
		}

		// Step two, run by party B: a fresh temporary key pair rB/RB is made here for this run of
		// the exchange.
		Map<String ,byte[]> keyPair;
		SM2 sm2 = SM2.getInstance();
		keyPair = sm2.CMBSM2KeyGen();

		ECParameterSpec ecp;
		ecp = ECNamedCurveTable.getParameterSpec(CURVE_NAME);

		// Domain parameters are built from the named curve in the same way in b2, a3 and b4, so
		// the points and scalars of both sides share one curve.
		ECDomainParameters ecParameters = new ECDomainParameters(ecp.getCurve(), ecp.getG(), ecp.getN(), ecp.getH(), ecp.getSeed());
		SM2KeyExchange exchangeB;
		exchangeB = new SM2KeyExchange();
		ECPrivateKeyParameters EP_privkey_B = new ECPrivateKeyParameters(new BigInteger(1, privkey_B), ecParameters);
		ECPrivateKeyParameters EP_privkey_rB = new ECPrivateKeyParameters(new BigInteger(1, keyPair.get("privatekey")), ecParameters);
		// The flag false sets this side as the responder, and ID_B is tied to B's own keys. In a3,
		// A passes true and ID_A.
		SM2KeyExchangePrivateParameters kxprivparamB = new SM2KeyExchangePrivateParameters(false, EP_privkey_B, EP_privkey_rB);
		exchangeB.init(new ParametersWithID(kxprivparamB, ID_B));

		ECPoint public_A;
		public_A = ecp.getCurve().decodePoint(pubkey_A);
		ECPoint public_B;
		public_B = ecp.getCurve().decodePoint(pubkey_B);

		// RA arrives as 64 bytes, so the 0x04 uncompressed marker is put back before decodePoint.
		byte[] pbRA_bytes = new byte[65];
		pbRA_bytes[0] = 4;
		System.arraycopy(RA, 0, pbRA_bytes, 1, RA.length);
		ECPoint pbRA;
		pbRA = ecp.getCurve().decodePoint(pbRA_bytes);

		ECPoint pbRB;
		// This is B's own fresh temporary public key, still 65 bytes with the 0x04 prefix.
		pbRB = ecp.getCurve().decodePoint(keyPair.get("publickey"));

		SM2KeyExchangePublicParameters pubparamB;
		pubparamB = new SM2KeyExchangePublicParameters(new ECPublicKeyParameters(public_A, ecParameters), new ECPublicKeyParameters(pbRA, ecParameters));
		byte[] Kb;
		// K_Len is in bytes and calculateKey takes bits. For example, K_Len = 16 asks for a
		// 128-bit key.
		Kb = exchangeB.calculateKey(8 * K_Len, new ParametersWithID(pubparamB, ID_A));
		//校验哈希值
		SM3Digest digest = new SM3Digest();
		byte[] za;
		// Z values bind each party's ID to its static public key; za must use ID_A with A's key
		// and zb must use ID_B with B's key.
		za = exchangeB.getZ(digest, ID_A, public_A, ecParameters);

		byte[] zb;
		zb = exchangeB.getZ(digest, ID_B, public_B, ecParameters);

		ECPoint Vb;
		// The shared point V is computed again from A's static key and RA, so that its coordinates
		// can feed the confirmation hashes.
		Vb = exchangeB.calculateU(new SM2KeyExchangePublicParameters(new ECPublicKeyParameters(public_A, ecParameters), new ECPublicKeyParameters(pbRA, ecParameters)));

		byte[] h1;
		// SB is B's confirmation value. a3 works out the same value and compares it with this one
		// before it accepts the key.
		h1 = exchangeB.calculateInnerHash(digest, Vb, za, zb, pbRA, pbRB);
		byte[] SB;
		SB = exchangeB.s1(digest, Vb, h1);
		Dictionary<String ,byte[]> ret;
		ret = new Hashtable<>();

		//获取V点坐标X,Y
		byte[] x;
		x = Vb.getXCoord().getEncoded();
		byte[] y;
		y = Vb.getYCoord().getEncoded();
		byte[] RV;
		// RV is V's x then y coordinate. B has to keep it for b4, which reads bytes 0 to 31 as x
		// and 32 to 63 as y.
		RV = new byte[x.length + y.length];
		System.arraycopy(x, 0, RV, 0, x.length);
		System.arraycopy(y, 0, RV, x.length, y.length);

		//获取B方临时公钥RB（64字节）
		byte[] RB = new byte[64];
		// RB is sent to A without its 0x04 prefix, just as RA was.
		System.arraycopy(keyPair.get("publickey"), 1, RB, 0, RB.length);

		ret.put("K", Kb);
		ret.put("RB", RB);
		ret.put("RV", RV);
		ret.put("SB", SB);

		if (ret.get("K") ==null)
		{
			throw new SMCryptKYException(ErrorCode.E10210);
		}
		return ret;
	}

	//基于椭圆曲线的密钥交换协议
	public Dictionary CMBSM2Exchange_a3(byte[] RA, byte[] rA, byte[] RB, byte[] pubkey_A, byte[] privkey_A, byte[] pubkey_B, byte[] ID_A, byte[] ID_B, byte[] SB, int K_Len) throws SMCryptException
	{
		// 输入检查
		if(RA == null)
		{
			throw new SMCryptKYException(ErrorCode.E10400,"SM2Exchange RA is null");
		}
		if(RA.length != 64)
		{
			throw new SMCryptKYException(ErrorCode.E10426);
		}
		if(rA == null)
		{
			throw new SMCryptKYException(ErrorCode.E10400,"SM2Exchange rA is null");
		}
		if(rA.length != 32)
		{
			throw new SMCryptKYException(ErrorCode.E10428);
		}
		if(RB == null)
		{
			throw new SMCryptKYException(ErrorCode.E10400,"SM2Exchange RB is null");
		}
		if(RB.length != 64)
		{
			throw new SMCryptKYException(ErrorCode.E10427);
		}
		if(pubkey_A == null)
		{
			throw new SMCryptKYException(ErrorCode.E10400,"SM2Exchange pubkey_A is null");
		}
		if (pubkey_A.length != 65)
		{
			throw new SMCryptKYException(ErrorCode.E10417,"the length of SM2Exchange pubkey_A is not 65 byte");
		}
		if(pubkey_A[0] != 0x04)
		{
			throw new SMCryptKYException(ErrorCode.E10403);
		}
		if (pubkey_B == null)
		{
			throw new SMCryptKYException(ErrorCode.E10400,"SM2Exchange pubkey_B is null");
		}
		if(pubkey_B.length != 65)
		{
			throw new SMCryptKYException(ErrorCode.E10417,"the length of SM2Exchange pubkey_B is not 65 byte");
		}
		if(pubkey_B[0] != 0x04)
		{
			throw new SMCryptKYException(ErrorCode.E10403);
		}
		if(privkey_A == null)
		{
			throw new SMCryptKYException(ErrorCode.E10400,"SM2Exchange privkey_A is null");
		}
		if(privkey_A.length != 32)
		{
			throw new SMCryptKYException(ErrorCode.E10418,"the length of SM2Exchange privkey_A is not 32 byte");
		}
		if (ID_A== null)
		{
			throw new SMCryptKYException(ErrorCode.E10400,"SM2Exchange ida is null");
		}
		if (ID_A.length <= 0)
		{
			throw new SMCryptKYException(ErrorCode.E10425,"the length of ida is less than 0 byte");
		}
		if(ID_B== null)
		{
			throw new SMCryptKYException(ErrorCode.E10400,"SM2Exchange idb is null");
		}
		if (ID_B.length <= 0)
		{
			throw new SMCryptKYException(ErrorCode.E10425,"the length of idb is less than 0 byte");
		}
		if (K_Len<=0)
		{
			throw new SMCryptKYException(ErrorCode.E10425,"the length of K_Len is less than 0 byte");
		}
		if(SB== null)
		{
			throw new SMCryptKYException(ErrorCode.E10400,"SM2Exchange SB is null");
		}
		if(SB.length != 32)
		{
			throw new SMCryptKYException(ErrorCode.E10430);
		}

		// Step three, run by party A. A rebuilds its exchange state from the long-term and
		// temporary keys, derives the key and checks B's SB. Only if SB matches does it return K
		// together with SA for B to check in b4.
		Dictionary SA_dic = new Hashtable();

		ECParameterSpec ecp;
		ecp = ECNamedCurveTable.getParameterSpec(CURVE_NAME);

		ECDomainParameters ecParameters = new ECDomainParameters(ecp.getCurve(), ecp.getG(), ecp.getN(), ecp.getH(), ecp.getSeed());
		SM2KeyExchange exchangeA;
		exchangeA = new SM2KeyExchange();
		ECPrivateKeyParameters EP_privkey_A = new ECPrivateKeyParameters(new BigInteger(1, privkey_A), ecParameters);
		ECPrivateKeyParameters EP_privkey_rA = new ECPrivateKeyParameters(new BigInteger(1, rA), ecParameters);
		// The flag true sets this side as the initiator, with A's static private key and the
		// temporary rA kept from a1.
		SM2KeyExchangePrivateParameters kxprivparamA = new SM2KeyExchangePrivateParameters(true, EP_privkey_A, EP_privkey_rA);
		exchangeA.init(new ParametersWithID(kxprivparamA, ID_A));

		//获取公钥坐标X,Y
		ECPoint public_A;
		public_A = ecp.getCurve().decodePoint(pubkey_A);
		ECPoint public_B;
		public_B = ecp.getCurve().decodePoint(pubkey_B);

		// Both temporary public keys come in as 64 bytes and get their 0x04 put back before
		// decoding.
		byte[] pbRB_bytes = new byte[65];
		pbRB_bytes[0] = 4;
		System.arraycopy(RB, 0, pbRB_bytes, 1, RB.length);
		ECPoint pbRB;
		pbRB = ecp.getCurve().decodePoint(pbRB_bytes);

		byte[] pbRA_bytes = new byte[65];
		pbRA_bytes[0] = 4;
		System.arraycopy(RA, 0, pbRA_bytes, 1, RA.length);
		ECPoint pbRA;
		pbRA = ecp.getCurve().decodePoint(pbRA_bytes);

		SM2KeyExchangePublicParameters pubparamA;
		pubparamA = new SM2KeyExchangePublicParameters(new ECPublicKeyParameters(public_B, ecParameters), new ECPublicKeyParameters(pbRB, ecParameters));
		//计算Key
		byte[] Ka;
		// Must use the same K_Len as B's b2 call, or the two derived keys will not have the same
		// length.
		Ka = exchangeA.calculateKey(8 * K_Len, new ParametersWithID(pubparamA, ID_B));
		//校验Hash值
		SM3Digest digest = new SM3Digest();
		byte[] za;
		za = exchangeA.getZ(digest, ID_A, public_A, ecParameters);
		byte[] zb;
		zb = exchangeA.getZ(digest, ID_B, public_B, ecParameters);
		ECPoint Vb;
		// Holds A's view of the shared point; it is computed from B's static key and RB. The inner
		// hash takes pbRA before pbRB in the same order as in b2, so the two sides can match.
		Vb = exchangeA.calculateU(new SM2KeyExchangePublicParameters(new ECPublicKeyParameters(public_B, ecParameters), new ECPublicKeyParameters(pbRB, ecParameters)));

		byte[] h1;
		h1 = exchangeA.calculateInnerHash(digest, Vb, za, zb, pbRA, pbRB);
		byte[] tmpSB;
		tmpSB = exchangeA.s1(digest, Vb, h1);
		byte[] SA;
		SA = exchangeA.s2(digest, Vb, h1);

		// If SB does not match, the exchange stops with E10212 and A's key is not returned.
		if(!Arrays.equals(tmpSB, SB))
		{
			throw new SMCryptKYException(ErrorCode.E10212);
		}

		// s2 gives the second confirmation value; B checks it in b4 without needing any private
		// key.
		SA_dic.put("K", Ka);
		SA_dic.put("SA", SA);

		if (SA_dic.get("K") == null)
		{
			throw new SMCryptKYException(ErrorCode.E10211);
		}
		return SA_dic;
	}

	//基于椭圆曲线的密钥交换协议
	public int CMBSM2Exchange_b4(byte[] RA, byte[] RB, byte[] pubkey_A, byte[] pubkey_B, byte[] RV, byte[] ID_A, byte[] ID_B, byte[] SA) throws SMCryptException
	{
		// 输入检查
		if (RA == null)
		{
			throw new SMCryptKYException(ErrorCode.E10400,"SM2Exchange RA is null");
		}
		if (RA.length != 64)
		{
			throw new SMCryptKYException(ErrorCode.E10426);
		}
		if (RB == null)
		{
			throw new SMCryptKYException(ErrorCode.E10400,"SM2Exchange RB is null");
		}
		if (RB.length != 64)
		{
			throw new SMCryptKYException(ErrorCode.E10427);
		}
		if(pubkey_A == null)
		{
			throw new SMCryptKYException(ErrorCode.E10400,"SM2Exchange pubkey_A is null");
		}
		if (pubkey_A.length != 65)
		{
			throw new SMCryptKYException(ErrorCode.E10417,"SM2Exchange pubkey_A is not 65 byte");
		}
		if (pubkey_A[0] != 0x04)
		{
			throw new SMCryptKYException(ErrorCode.E10403);
		}
		if(pubkey_B == null)
		{
			throw new SMCryptKYException(ErrorCode.E10400,"SM2Exchange pubkey_B is null");
		}
		if (pubkey_B.length != 65)
		{
			throw new SMCryptKYException(ErrorCode.E10417,"SM2Exchange pubkey_B is not 65 byte");
		}
		if (pubkey_B[0] != 0x04)
		{
			throw new SMCryptKYException(ErrorCode.E10403);
		}

		if(RV == null)
		{
			throw new SMCryptKYException(ErrorCode.E10400,"SM2Exchange RV is null");
		}
		if (RV.length != 64)
		{
			throw new SMCryptKYException(ErrorCode.E10431);
		}
		if (SA == null)
		{
			throw new SMCryptKYException(ErrorCode.E10400,"SM2Exchange SA is null");
		}
		if (SA.length != 32)
		{
			throw new SMCryptKYException(ErrorCode.E10429);
		}

		if(ID_A == null)
		{
			throw new SMCryptKYException(ErrorCode.E10400,"SM2Exchange ida is null");
		}
		if (ID_A.length <= 0)
		{
			throw new SMCryptKYException(ErrorCode.E10425,"the length of ida is less than 0 byte");
		}
		if(ID_B == null)
		{
			throw new SMCryptKYException(ErrorCode.E10400,"SM2Exchange idb is null");
		}
		if (ID_B.length <= 0)
		{
			throw new SMCryptKYException(ErrorCode.E10425,"the length of idb is less than 0 byte");
		}

		// Step four, run by party B. B confirms A's SA using only public values and the RV it
		// saved from b2. It returns 0 when SA matches and throws E10213 when it does not.
		ECParameterSpec ecp;
		ecp = ECNamedCurveTable.getParameterSpec(CURVE_NAME);

		ECDomainParameters ecParameters;
		ecParameters = new ECDomainParameters(ecp.getCurve(), ecp.getG(), ecp.getN(), ecp.getH(), ecp.getSeed());

		ECPoint public_A;
		public_A = ecp.getCurve().decodePoint(pubkey_A);
		ECPoint public_B;
		public_B = ecp.getCurve().decodePoint(pubkey_B);

		byte[] pbRB_bytes;
		pbRB_bytes = new byte[65];
		pbRB_bytes[0] = 4;
		System.arraycopy(RB, 0, pbRB_bytes, 1, RB.length);
		ECPoint pbRB;
		pbRB = ecp.getCurve().decodePoint(pbRB_bytes);

		byte[] pbRA_bytes;
		pbRA_bytes = new byte[65];
		pbRA_bytes[0] = 4;
		System.arraycopy(RA, 0, pbRA_bytes, 1, RA.length);
		ECPoint pbRA;
		pbRA = ecp.getCurve().decodePoint(pbRA_bytes);

		//校验Hash值
		SM2KeyExchange exchangeB;
		exchangeB = new SM2KeyExchange();

		SM3Digest digest;
		digest= new SM3Digest();
		byte[] za;
		za = exchangeB.getZ(digest, ID_A, public_A, ecParameters);

		byte[] zb;
		zb = exchangeB.getZ(digest, ID_B, public_B, ecParameters);

		// RV is split back into V's 32-byte x and y, in the same order in which b2 wrote them.
		byte[] x;
		x = new byte[32];
		byte[] y;
		y = new byte[32];
		System.arraycopy(RV, 0, x, 0, x.length);
		System.arraycopy(RV, x.length, y, 0, y.length);

		byte[] h1;
		// The inner hash is rebuilt by hand as SM3(xV || ZA || ZB || xRA || yRA || xRB || yRB).
		// The field order must match what a3 used, or SA will never match.
		digest.update(x, 0, x.length);
		digest.update(za, 0, za.length);
		digest.update(zb, 0, zb.length);
		digest.update(pbRA.getAffineXCoord().getEncoded(), 0, pbRA.getAffineXCoord().getEncoded().length);
		digest.update(pbRA.getAffineYCoord().getEncoded(), 0, pbRA.getAffineYCoord().getEncoded().length);
		digest.update(pbRB.getAffineXCoord().getEncoded(), 0, pbRB.getAffineXCoord().getEncoded().length);
		digest.update(pbRB.getAffineYCoord().getEncoded(), 0, pbRB.getAffineYCoord().getEncoded().length);

		// The same digest object is then reused for the second hash, after doFinal.
		h1 = new byte[digest.getDigestSize()];
		digest.doFinal(h1, 0);
		// The second hash is SM3(0x03 || yV || h1). It must give the same bytes that a3 got from
		// s2 for an honest run.
		digest.update((byte) 3);
		digest.update(y, 0, y.length);
		digest.update(h1, 0, h1.length);

		byte[] tmpSA;
		tmpSA = new byte[digest.getDigestSize()];
		digest.doFinal(tmpSA, 0);

		// If SA does not match, the call fails with E10213. A match means A derived the same
		// shared point, and the method returns 0.
		if(!Arrays.equals(tmpSA, SA))
		{
			throw new SMCryptKYException(ErrorCode.E10213);
		}

		return 0;
	}
}
