/*
 * Stand-in for the board maker's libxcjni.so, which can't be had. It exports the natives that
 * com.dorrano.jni.ProEmbedNative declares: GPIO pins and the watchdog are simulated in memory,
 * serial ports are real Linux serial I/O.
 */
#include <jni.h>
#include <fcntl.h>
#include <poll.h>
#include <string.h>
#include <termios.h>
#include <unistd.h>

#define GPIO_COUNT 256

static int gpio[GPIO_COUNT];
static int watchDogOn;
static int watchDogTimeout;

static const struct { int rate; speed_t speed; } bauds[] = {
	{ 1200, B1200 }, { 2400, B2400 }, { 4800, B4800 }, { 9600, B9600 }, { 19200, B19200 },
	{ 38400, B38400 }, { 57600, B57600 }, { 115200, B115200 }, { 230400, B230400 },
	{ 460800, B460800 }, { 921600, B921600 }, { 1500000, B1500000 }, { 3000000, B3000000 },
};

JNIEXPORT void JNICALL Java_com_dorrano_jni_ProEmbedNative_InitNative(JNIEnv *env, jclass cls)
{
	memset(gpio, 0, sizeof(gpio));
	watchDogOn = 0;
}

JNIEXPORT void JNICALL Java_com_dorrano_jni_ProEmbedNative_SetGpioValue(JNIEnv *env, jclass cls,
		jint num, jint value)
{
	if (num >= 0 && num < GPIO_COUNT)
		gpio[num] = value;
}

JNIEXPORT jint JNICALL Java_com_dorrano_jni_ProEmbedNative_GetGpioValue(JNIEnv *env, jclass cls,
		jint num)
{
	return num >= 0 && num < GPIO_COUNT ? gpio[num] : -1;
}

JNIEXPORT jint JNICALL Java_com_dorrano_jni_ProEmbedNative_watchDogFeed(JNIEnv *env, jclass cls)
{
	return watchDogOn ? 0 : -1;
}

JNIEXPORT jint JNICALL Java_com_dorrano_jni_ProEmbedNative_setWatchDogEnable(JNIEnv *env,
		jclass cls, jboolean enable)
{
	watchDogOn = enable;
	return 0;
}

JNIEXPORT jint JNICALL Java_com_dorrano_jni_ProEmbedNative_setWatchDogTimeout(JNIEnv *env,
		jclass cls, jint timeOut)
{
	if (timeOut <= 0)
		return -1;
	watchDogTimeout = timeOut;
	return 0;
}

JNIEXPORT jint JNICALL Java_com_dorrano_jni_ProEmbedNative_OpenSerialPort(JNIEnv *env, jclass cls,
		jstring port, jint baudrate, jint databit, jbyte parity, jint stopbit)
{
	static const tcflag_t sizes[] = { CS5, CS6, CS7, CS8 };
	speed_t speed = B0;
	struct termios tio;
	const char *path;
	size_t i;
	int fd;

	for (i = 0; i < sizeof(bauds) / sizeof(bauds[0]); i++)
		if (bauds[i].rate == baudrate)
			speed = bauds[i].speed;
	if (speed == B0 || databit < 5 || databit > 8 || (stopbit != 1 && stopbit != 2)
			|| (parity != 'N' && parity != 'O' && parity != 'E'))
		return -1;
	path = (*env)->GetStringUTFChars(env, port, NULL);
	fd = open(path, O_RDWR | O_NOCTTY);
	(*env)->ReleaseStringUTFChars(env, port, path);
	if (fd < 0)
		return -1;
	if (tcgetattr(fd, &tio) == 0) {
		cfmakeraw(&tio);
		cfsetispeed(&tio, speed);
		cfsetospeed(&tio, speed);
		tio.c_cflag &= ~(CSIZE | PARENB | PARODD | CSTOPB);
		tio.c_cflag |= sizes[databit - 5] | CLOCAL | CREAD;
		if (parity != 'N')
			tio.c_cflag |= PARENB | (parity == 'O' ? PARODD : 0);
		if (stopbit == 2)
			tio.c_cflag |= CSTOPB;
		if (tcsetattr(fd, TCSANOW, &tio) == 0)
			return fd;
	}
	close(fd);
	return -1;
}

JNIEXPORT jbyteArray JNICALL Java_com_dorrano_jni_ProEmbedNative_ReadSerialPort(JNIEnv *env,
		jclass cls, jint fd)
{
	struct pollfd pfd = { fd, POLLIN, 0 };
	jbyte buf[4096];
	ssize_t n = 0;
	jbyteArray result;

	if (poll(&pfd, 1, 100) > 0 && (n = read(fd, buf, sizeof(buf))) < 0)
		return NULL;
	result = (*env)->NewByteArray(env, n);
	(*env)->SetByteArrayRegion(env, result, 0, n, buf);
	return result;
}

JNIEXPORT jint JNICALL Java_com_dorrano_jni_ProEmbedNative_WriteSerialPort(JNIEnv *env,
		jclass cls, jint fd, jbyteArray msg)
{
	jbyte *bytes = (*env)->GetByteArrayElements(env, msg, NULL);
	ssize_t n = write(fd, bytes, (*env)->GetArrayLength(env, msg));

	(*env)->ReleaseByteArrayElements(env, msg, bytes, JNI_ABORT);
	return n < 0 ? -1 : (jint) n;
}

JNIEXPORT void JNICALL Java_com_dorrano_jni_ProEmbedNative_CloseSerialPort(JNIEnv *env,
		jclass cls, jint fd)
{
	close(fd);
}
