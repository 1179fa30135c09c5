// REPLACEMENT, not the original library: libImageFileReader.so in place of the native image-file
// reader that GallaVia.ImageFileReader binds. It reads ELF images with libelf (Debian's
// libelf-dev) and implements only the native methods that our code calls.
//
// Each ImageFileReader object has its own state here, found by the object itself, so that one
// reader's finalize (on the finalizer thread) closes only its own file.

#include <jni.h>
#include <errno.h>
#include <fcntl.h>
#include <gelf.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

typedef struct Reader
    {
    jweak          owner;           // the ImageFileReader object
    int            file;
    Elf           *elf;             // NULL when the open failed
    size_t         segment;         // program header that GetBuffer reads next
    GElf_Xword     done;            // bytes of that segment already handed out
    char           error[256];
    struct Reader *next;
    } Reader;

static Reader          *readers;
static pthread_mutex_t  readers_lock = PTHREAD_MUTEX_INITIALIZER;


// The state of 'self'; with 'unlink' it is taken off the list as well.
static Reader *FindReader(JNIEnv *env, jobject self, int unlink)
    {
    Reader **link, *reader;

    pthread_mutex_lock(&readers_lock);
    for (link = &readers; (reader = *link) != NULL; link = &reader->next)
        if ((*env)->IsSameObject(env, reader->owner, self))
            {
            if (unlink)
                *link = reader->next;
            break;
            }
    pthread_mutex_unlock(&readers_lock);
    return reader;
    }

JNIEXPORT jboolean JNICALL Java_GallaVia_ImageFileReader_OpenObjectFile(JNIEnv *env, jobject self,
    jstring filename, jint memory_width)
    {
    Reader     *reader = calloc(1, sizeof *reader);
    const char *name = (*env)->GetStringUTFChars(env, filename, NULL);

    reader->owner = (*env)->NewWeakGlobalRef(env, self);
    elf_version(EV_CURRENT);
    if ((reader->file = open(name, O_RDONLY)) < 0)
        snprintf(reader->error, sizeof reader->error, "Cannot open %s: %s", name, strerror(errno));
    else if ((reader->elf = elf_begin(reader->file, ELF_C_READ, NULL)) == NULL || elf_kind(reader->elf) != ELF_K_ELF)
        {
        snprintf(reader->error, sizeof reader->error, "%s is not an ELF image", name);
        elf_end(reader->elf);
        reader->elf = NULL;
        }
    (*env)->ReleaseStringUTFChars(env, filename, name);

    pthread_mutex_lock(&readers_lock);
    reader->next = readers;
    readers = reader;
    pthread_mutex_unlock(&readers_lock);
    return reader->elf != NULL;
    }

JNIEXPORT jlong JNICALL Java_GallaVia_ImageFileReader_GetStartAddress(JNIEnv *env, jobject self)
    {
    Reader    *reader = FindReader(env, self, 0);
    GElf_Ehdr  header;

    if (reader == NULL || reader->elf == NULL || gelf_getehdr(reader->elf, &header) == NULL)
        return -1;
    return (jlong)header.e_entry;
    }

JNIEXPORT jboolean JNICALL Java_GallaVia_ImageFileReader_GetBuffer(JNIEnv *env, jobject self,
    jlongArray buffer_address, jintArray buffer_size, jbyteArray buffer)
    {
    Reader    *reader = FindReader(env, self, 0);
    size_t     segments, file_size;
    GElf_Phdr  segment;

    if (reader == NULL || reader->elf == NULL || elf_getphdrnum(reader->elf, &segments) != 0)
        return JNI_FALSE;
    // Loadable segments in turn, each in pieces of at most the buffer's length.
    for (; reader->segment < segments; reader->segment++, reader->done = 0)
        if (gelf_getphdr(reader->elf, (int)reader->segment, &segment) != NULL && segment.p_type == PT_LOAD &&
              reader->done < segment.p_filesz)
            {
            char  *image = elf_rawfile(reader->elf, &file_size);
            jint   count = (jint)(segment.p_filesz - reader->done);
            jlong  address = (jlong)(segment.p_paddr + reader->done);

            if (count > (*env)->GetArrayLength(env, buffer))
                count = (*env)->GetArrayLength(env, buffer);
            if (segment.p_offset + reader->done + count > file_size)
                {
                snprintf(reader->error, sizeof reader->error, "Segment %zu runs past the end of the file", reader->segment);
                return JNI_FALSE;
                }
            (*env)->SetByteArrayRegion(env, buffer, 0, count, (jbyte *)image + segment.p_offset + reader->done);
            (*env)->SetLongArrayRegion(env, buffer_address, 0, 1, &address);
            (*env)->SetIntArrayRegion(env, buffer_size, 0, 1, &count);
            reader->done += count;
            return JNI_TRUE;
            }
    return JNI_FALSE;
    }

JNIEXPORT jstring JNICALL Java_GallaVia_ImageFileReader_ErrorTextString(JNIEnv *env, jobject self)
    {
    Reader *reader = FindReader(env, self, 0);

    return (*env)->NewStringUTF(env, reader == NULL ? "" : reader->error);
    }

JNIEXPORT jboolean JNICALL Java_GallaVia_ImageFileReader_CloseObjectFile(JNIEnv *env, jobject self)
    {
    Reader *reader = FindReader(env, self, 1);

    if (reader == NULL)
        return JNI_FALSE;
    elf_end(reader->elf);
    if (reader->file >= 0)
        close(reader->file);
    (*env)->DeleteWeakGlobalRef(env, reader->owner);
    free(reader);
    return JNI_TRUE;
    }
