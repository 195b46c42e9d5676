/*
 * Stand-in for the native game engine libHdODelegate.v3, which is not part of this project.
 * It draws nothing: each of JNILib's native methods prints one line with its name and arguments
 * to stderr and, when the environment variable HDO_ENGINE_LOG names a file, appends the same line
 * there, so a run shows what reached the engine. Every call returns 0, except RenderWorld while
 * no world is loaded, which returns 1 as a game does when it has nothing left to run.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>

static int world_loaded = 0;

static void engine_log(const char *format, ...)
{
	char line[2048];
	va_list args;
	const char *path = getenv("HDO_ENGINE_LOG");

	va_start(args, format);
	vsnprintf(line, sizeof(line), format, args);
	va_end(args);

	fprintf(stderr, "engine: %s\n", line);
	fflush(stderr);
	if (path != NULL && path[0] != '\0') {
		FILE *file = fopen(path, "a");
		if (file != NULL) {
			fprintf(file, "%s\n", line);
			fclose(file);
		}
	}
}

/* The string's text, or "null"; release it with release_text. */
static const char *text_of(JNIEnv *env, jstring string)
{
	return string ? (*env)->GetStringUTFChars(env, string, NULL) : "null";
}

static void release_text(JNIEnv *env, jstring string, const char *text)
{
	if (string)
		(*env)->ReleaseStringUTFChars(env, string, text);
}

static const char *bool_text(jboolean value)
{
	return value ? "true" : "false";
}

JNIEXPORT jint JNICALL Java_com_melnovex_JNILib_IncomingOSMessage(JNIEnv *env, jclass cls, jint msg_id, jfloat param1, jfloat param2, jint param3, jint param4)
{
	engine_log("IncomingOSMessage(%d, %.2f, %.2f, %d, %d)", msg_id, param1, param2, param3, param4);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_melnovex_JNILib_SetTilt(JNIEnv *env, jclass cls, jfloat x, jfloat y, jfloat z)
{
	engine_log("SetTilt(%.2f, %.2f, %.2f)", x, y, z);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_melnovex_JNILib_OnInternalEvent(JNIEnv *env, jclass cls, jlong event, jlong param)
{
	engine_log("OnInternalEvent(%lld, %lld)", (long long) event, (long long) param);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_melnovex_JNILib_LoadWorld(JNIEnv *env, jclass cls, jint width, jint height, jfloat ddi,
		jboolean multitouch, jboolean accelerometer, jstring apk_path, jobject asset_manager, jboolean hd_def_disabled, jboolean opengl_es_2)
{
	const char *path = text_of(env, apk_path);
	engine_log("LoadWorld(%d, %d, %.2f, multitouch=%s, accelerometer=%s, %s, assets=%s, hdDefDisabled=%s, hdOpenGLEs20=%s)",
			width, height, ddi, bool_text(multitouch), bool_text(accelerometer), path,
			asset_manager ? "set" : "null", bool_text(hd_def_disabled), bool_text(opengl_es_2));
	release_text(env, apk_path, path);
	world_loaded = 1;
	return 0;
}

JNIEXPORT jint JNICALL Java_com_melnovex_JNILib_UnloadWorld(JNIEnv *env, jclass cls)
{
	engine_log("UnloadWorld()");
	world_loaded = 0;
	return 0;
}

JNIEXPORT jint JNICALL Java_com_melnovex_JNILib_RenderWorld(JNIEnv *env, jclass cls)
{
	engine_log("RenderWorld()");
	return world_loaded ? 0 : 1;
}

JNIEXPORT jint JNICALL Java_com_melnovex_JNILib_OnKeyboard(JNIEnv *env, jclass cls, jint char_code)
{
	engine_log("OnKeyboard(%d)", char_code);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_melnovex_JNILib_OnSaveDatas(JNIEnv *env, jclass cls)
{
	engine_log("OnSaveDatas()");
	return 0;
}

JNIEXPORT jint JNICALL Java_com_melnovex_JNILib_OnSurfaceChanged(JNIEnv *env, jclass cls, jint width, jint height)
{
	engine_log("OnSurfaceChanged(%d, %d)", width, height);
	return 0;
}

JNIEXPORT void JNICALL Java_com_melnovex_JNILib_LogFromCpp(JNIEnv *env, jclass cls, jstring message)
{
	const char *text = text_of(env, message);
	engine_log("LogFromCpp(%s)", text);
	release_text(env, message, text);
}

JNIEXPORT void JNICALL Java_com_melnovex_JNILib_LogFromC(JNIEnv *env, jclass cls, jstring message)
{
	const char *text = text_of(env, message);
	engine_log("LogFromC(%s)", text);
	release_text(env, message, text);
}

JNIEXPORT void JNICALL Java_com_melnovex_JNILib_HttpHandleResponse(JNIEnv *env, jclass cls, jboolean state, jstring message, jlong request_type, jlong request_id)
{
	const char *text = text_of(env, message);
	engine_log("HttpHandleResponse(%s, %s, %lld, %lld)", bool_text(state), text, (long long) request_type, (long long) request_id);
	release_text(env, message, text);
}

JNIEXPORT jint JNICALL Java_com_melnovex_JNILib_SetCachePath(JNIEnv *env, jclass cls, jstring cache_path)
{
	const char *text = text_of(env, cache_path);
	engine_log("SetCachePath(%s)", text);
	release_text(env, cache_path, text);
	return 0;
}
