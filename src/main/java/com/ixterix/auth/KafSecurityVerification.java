/*
 * Checks whether an X.509 certificate carries a valid signature from one of four certificate
 * authorities that are embedded as base64 strings. verifyCA picks an authority by index and has
 * the two private helpers decode and parse it into an X509Certificate. It then verifies the given
 * certificate against that authority's public key. Both parsing and verification use the security
 * provider registered as BC, and every failure is folded into a false result rather than an
 * exception.
 */
package com.ixterix.auth;

import com.kt.olleh.storefront.util.Base64VOD;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class KafSecurityVerification {

	/**
	 * Four base64-encoded certificates. The array index is the skv value that callers pass to
	 * verifyCA, so valid values are 0 to 3. The chosen entry is decoded and parsed again on every
	 * call, with no caching.
	 */
	private static final String ca_info[] = {
		"MIIC5TCCAc2gAwIBAgICBvMwDQYJKoZIhvcNAQEFBQAwMDELMAkGA1UEBhMCS1IxCzAJBgNVBAoM" + 
		"AktUMRQwEgYDVQQDDAtCU00gUm9vdCBDQTAeFw0xMDAzMzExMzAwMTlaFw00MDA0MDExMzAwMTla" + 
		"MF0xJjAkBgNVBAMMHUtUIEFuZHJvaWQgRGV2aWNlIENBIC0gUHVibGljMRkwFwYDVQQLDBBDT0RF" + 
		"U0lHTl9BTkRST0lEMQswCQYDVQQKDAJLVDELMAkGA1UEBhMCS1IwgZ8wDQYJKoZIhvcNAQEBBQAD" + 
		"gY0AMIGJAoGBAKip2alicEnu5VyCnf288L88NnZUAwJ3Ze76mLVemw7InX8He3UuBuRCZh6kufGC" + 
		"Tl8r5QQjbSU4SFvweGqdnGpGe+Zl3VmxtNWe+77lxBXW8swZE3rAJYgPW6Kpl880k6mRdZpyvpu5" + 
		"IQN3aAyd3fNNZFVGduamI/6VfRM02NkHAgMBAAGjYDBeMA4GA1UdDwEB/wQEAwIBBjAMBgNVHRME" + 
		"BTADAQH/MB0GA1UdDgQWBBTNkEPf7XsrYRuedLC+HxV25nNNITAfBgNVHSMEGDAWgBTB3Zb3qb8C" + 
		"Ln1EyUIendNH7ks9ZzANBgkqhkiG9w0BAQUFAAOCAQEAQVMcG5s3CIg2vqXWsd5REErA2eF1+Js6" + 
		"tH/RYrACH5lM5ZRKUNC0ZofpiqbM8gyGF8mYacHDFpdPZ9DBkphUTKarBofxcplasm2auq42ef/v" + 
		"sOuM7T/rXC5XMxgWVwjZmXC97CcdRen54YA47W7QP9g0px/wvmtjohzw7Td/PlsCZ7oZ5vD2j8k9" + 
		"5/xEe/2ndzb4uZOERzv8yWai4pSNGximIK6OJZJlBg9+xnMSsmAIeWyNKDZkqN8b1AqZpmA6NAU0" + 
		"zEfqd6lTRy1JDSODKMMx34boGVjgFpgyhKLAEC5OKWAg2SXSm7Zl02g/WGcqKmehNk0Ob6Xz+IAS" + 
		"6lJJ4Q==",
		"MIIC6TCCAdGgAwIBAgICBvIwDQYJKoZIhvcNAQEFBQAwMDELMAkGA1UEBhMCS1IxCzAJBgNVBAoM" + 
		"AktUMRQwEgYDVQQDDAtCU00gUm9vdCBDQTAeFw0xMDAzMzExMzAwMDJaFw00MDA0MDExMzAwMDJa" + 
		"MGExKjAoBgNVBAMMIUtUIEFuZHJvaWQgRGV2aWNlIENBIC0gUHJpdmlsZWdlZDEZMBcGA1UECwwQ" + 
		"Q09ERVNJR05fQU5EUk9JRDELMAkGA1UECgwCS1QxCzAJBgNVBAYTAktSMIGfMA0GCSqGSIb3DQEB" + 
		"AQUAA4GNADCBiQKBgQC45AmYlTgkHVsjt31Uyh1Frg3EzwNLAja1KzdJGLvVUWLVe/etfycD7p2l" + 
		"FqFO8i0uMQv8CgCSeU5wQGQ00AgTKEAfo434MtX7/TP23RERGD+9VkjqxKGDVDz1vUZRLw8gc2jl" + 
		"TYrAKBzLQqqcwoKgIi35XJk6c+D2xokBFidlMwIDAQABo2AwXjAOBgNVHQ8BAf8EBAMCAQYwDAYD" + 
		"VR0TBAUwAwEB/zAdBgNVHQ4EFgQUK1/JN9388fsfn0Co0xjVUmB7cO8wHwYDVR0jBBgwFoAUwd2W" + 
		"96m/Ai59RMlCHp3TR+5LPWcwDQYJKoZIhvcNAQEFBQADggEBAHY3grEbonarIIF/zMPWOIIyvDYM" + 
		"5aqSSlY9DEq+nbwzSUPlWGG2HH7kS209GYQBas8UwUt2rc4lSBelxtHkrGIerLDxd3QGtsMuKgMn" + 
		"KKHtuYHfPJp1/3FmjevGyPhRBnDRaj/JPa69hkKGbavdD12REYbhFSbB2zH3Kf5DyGPltI6SuCZJ" + 
		"nU+fVOi0rSwlL1Kqvodwl58loxx1L/s/Gh+Z9C11BgZPWUNvGCoZAXAdYTg1EQbIGGctHvsBfIwv" + 
		"AciRgPh8zyJ+sttSGa3FkcO5SuGbo7XiG9gffl45ke0PvwnTh6zVc1pnOrPWNg1J++9QLuj/pE+w" + 
		"i6fjYH/gfqY=",
		"MIIC7zCCAdegAwIBAgICBvEwDQYJKoZIhvcNAQEFBQAwMDELMAkGA1UEBhMCS1IxCzAJBgNVBAoM" + 
		"AktUMRQwEgYDVQQDDAtCU00gUm9vdCBDQTAeFw0xMDAzMzExMjU5NDlaFw00MDA0MDExMjU5NDla" + 
		"MGcxMDAuBgNVBAMMJ0tUIEFuZHJvaWQgRGV2aWNlIENBIC0gUHJpdmlsZWdlZF9QcmltZTEZMBcG" + 
		"A1UECwwQQ09ERVNJR05fQU5EUk9JRDELMAkGA1UECgwCS1QxCzAJBgNVBAYTAktSMIGfMA0GCSqG" + 
		"SIb3DQEBAQUAA4GNADCBiQKBgQDwKZbyqR3lplxj/K9sQLVYEOlVtDZn3B2vQWhyYHlY2QFwEmqI" + 
		"4tP+EvJaDbs990mn8ISFatJpZTh+IR9LEySMjiOIBlyrwhUfCuh75EsifPhCVRBAdzm+DKVnYybr" + 
		"NquvHyq2GIbLX0CHUO1X4gkwNJLFYlGYzLHR9bS8bDLOiQIDAQABo2AwXjAOBgNVHQ8BAf8EBAMC" + 
		"AQYwDAYDVR0TBAUwAwEB/zAdBgNVHQ4EFgQUSeBwiUh15venBtwvHpoZNbOOcuEwHwYDVR0jBBgw" + 
		"FoAUwd2W96m/Ai59RMlCHp3TR+5LPWcwDQYJKoZIhvcNAQEFBQADggEBABZg1eB0nwCMGQMjWEQe" + 
		"IGagxbdOqwycnqaQWH/SgbRzc/1wm7IwxVPevkj5jAa7DmW3FfLTnWYgyLWTcO9Msg0p/VeevfrQ" + 
		"Zy56lSL3RqQqSJumEwR+MvtVZpY1MIBQzYDj6Jrk7JCtTiKM/b8VeFdR5wudO2rqpqtzh0oyittV" + 
		"vpIFdYG6Jfd6++XKd7AsBcbHC1whMtYki97gUHr290jYcIz7VxMtrx7XCWUTjnp9gt8Ge7ElJbTC" + 
		"jvO1Oefpfx3kv4imAmmz2LWL7XYJCqZG+bcYDOGkpLbTFSLbC97aQ3LyA6OtUYj3mmo3qmgH+9Rb" + 
		"nzBe7Fi/7Vqxy+c6BAY=",
		"MIIC5TCCAc2gAwIBAgICBvAwDQYJKoZIhvcNAQEFBQAwMDELMAkGA1UEBhMCS1IxCzAJBgNVBAoM" + 
		"AktUMRQwEgYDVQQDDAtCU00gUm9vdCBDQTAeFw0xMDAzMzExMjU5MjBaFw00MDA0MDExMjU5MjBa" + 
		"MF0xJjAkBgNVBAMMHUtUIEFuZHJvaWQgRGV2aWNlIENBIC0gU3lzdGVtMRkwFwYDVQQLDBBDT0RF" + 
		"U0lHTl9BTkRST0lEMQswCQYDVQQKDAJLVDELMAkGA1UEBhMCS1IwgZ8wDQYJKoZIhvcNAQEBBQAD" + 
		"gY0AMIGJAoGBAL7PD6JIWnEE+ZfTDQUNJ1a8LkCncuO4zw/zBu7aa6LDCrd/AzgEf3zFi4zC72wo" + 
		"Wg1n6qqThuPG+fahfzyDPwQlTposDBhIJCeHzVxkzS0BmuW0DZZLh27gBcQFaf9WRmTr6+RTn1Md" + 
		"IUWCeJo80sZz0EWKWNEMFHyaEMrrtQIdAgMBAAGjYDBeMA4GA1UdDwEB/wQEAwIBBjAMBgNVHRME" + 
		"BTADAQH/MB0GA1UdDgQWBBTC0Ki+DNRwtmRHhpWo+szA0TYgTDAfBgNVHSMEGDAWgBTB3Zb3qb8C" + 
		"Ln1EyUIendNH7ks9ZzANBgkqhkiG9w0BAQUFAAOCAQEAfFFQ0h/Z1hFKRjMTqtRKohfMYes05UvR" + 
		"T23AWJAxpp+BYv9hagKsHW4nrDC4SiNscXcT/Mnk/AWKJqy7VpGdUArKEm5WyxN75bbt5hElxujG" + 
		"90E6M7TzzwK1K8D2pK0hC/zsPOnDYsNxakcG3elsUijbrBKW4i6O5xdw9g1zHNG4QNO1bLNCkMl/" + 
		"j7krYWZMMp/RgmHqXWjaZNlM+Zuyah8JJjqVP3XOFhroiC64exT3URMstVmBfqcvUqz/sxNKAOf3" + 
		"OiKTchmb/rZLGnG/eigqVbTA/mqA34IFWHF3bPjfWv1bJHRyCq6pEby9XHoY0FrFXv7/H1vr3va+" + 
		"Go4dZg==",
	};

	
	/**
	 * Returns true only if cert's signature checks out against the public key of ca_info[skv].
	 * Only the signature is tested here, not validity dates or revocation. An skv outside 0 to 3
	 * throws ArrayIndexOutOfBoundsException inside the try. That case returns false, as do a null
	 * cert, a missing BC provider, a parse error and a SignatureException.
	 */
	public static boolean verifyCA(int skv, X509Certificate cert) throws Exception {
		try {
			X509Certificate androidCA = getCertificateFromB64String(ca_info[skv]);
			// verify signals a mismatch by throwing rather than by returning a value, so reaching
			// the line after the try means the signature matched.
			cert.verify(androidCA.getPublicKey(), "BC");
		} catch(Exception e) {
			return false;
		}
		
		return true;
	}

	/**
	 * Decodes the base64 text with Base64VOD and hands the resulting bytes to the byte-array
	 * overload of the same name.
	 */
	private static X509Certificate getCertificateFromB64String(String eCertasst) throws Exception {
		byte [] cert_bte = Base64VOD.decode(eCertasst);
		
		return getCertificateFromB64String(cert_bte);
	}
	
	/**
	 * Parses one encoded certificate from the bytes with a BC X.509 CertificateFactory. A missing
	 * provider or malformed bytes throw to the caller, which verifyCA turns into false.
	 */
	private static X509Certificate getCertificateFromB64String(byte[] cert_bte) throws Exception {
		CertificateFactory cf = CertificateFactory.getInstance("X.509", "BC");
		InputStream in = new ByteArrayInputStream(cert_bte);
		X509Certificate cert = (X509Certificate) cf.generateCertificate(in);
		in.close();
		
		return cert;
	}

}
