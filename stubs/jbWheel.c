/*
 * Stand-in for the native library jbWheel, not the real thing. The real one hooks Windows'
 * WM_MOUSEWHEEL messages; this one reads wheel moves typed on standard input, one a line as
 * "move x y mask", and hands each to WheelTool.onWheelMoved from a thread of its own.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>

static JavaVM *jvm;
static jmethodID onWheelMoved;
/* the WheelTool that gets the moves, NULL once the capture is stopped */
static jobject tool;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static int started;
static volatile jboolean debug;

static void *deliver(void *unused)
{
	JNIEnv *env;
	char line[256];
	int move, x, y, mask;

	(*jvm)->AttachCurrentThreadAsDaemon(jvm, (void **)&env, NULL);
	while(fgets(line, sizeof line, stdin) != NULL)
	{
		jobject target = NULL;
		if(sscanf(line, "%d %d %d %d", &move, &x, &y, &mask) != 4)
		{
			continue;
		}
		pthread_mutex_lock(&lock);
		if(tool != NULL)
		{
			target = (*env)->NewLocalRef(env, tool);
		}
		pthread_mutex_unlock(&lock);
		if(target == NULL)
		{
			continue;
		}
		if(debug)
		{
			printf("jbWheel library: move %d at %d,%d, mask %d\n", move, x, y, mask);
			fflush(stdout);
		}
		(*env)->CallVoidMethod(env, target, onWheelMoved, move, x, y, mask);
		if((*env)->ExceptionCheck(env))
		{
			(*env)->ExceptionDescribe(env);
		}
		(*env)->DeleteLocalRef(env, target);
	}
	(*jvm)->DetachCurrentThread(jvm);
	return NULL;
}

JNIEXPORT void JNICALL Java_czerwony_kapturek_jbwheel_WheelTool_startCaptureWheelMessages(JNIEnv *env, jobject self)
{
	pthread_t thread;

	pthread_mutex_lock(&lock);
	if(tool != NULL)
	{
		(*env)->DeleteGlobalRef(env, tool);
	}
	tool = (*env)->NewGlobalRef(env, self);
	pthread_mutex_unlock(&lock);

	if(!started)
	{
		started = 1;
		(*env)->GetJavaVM(env, &jvm);
		onWheelMoved = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, self), "onWheelMoved", "(IIII)V");
		pthread_create(&thread, NULL, deliver, NULL);
		pthread_detach(thread);
	}
}

JNIEXPORT void JNICALL Java_czerwony_kapturek_jbwheel_WheelTool_stopCaptureWheelMessages(JNIEnv *env, jobject self)
{
	pthread_mutex_lock(&lock);
	if(tool != NULL)
	{
		(*env)->DeleteGlobalRef(env, tool);
		tool = NULL;
	}
	pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_czerwony_kapturek_jbwheel_WheelTool_setDebug(JNIEnv *env, jobject self, jboolean on)
{
	debug = on;
}
